#!/bin/sh
# Stands in for startdb.bat, which starts the program's database server: starts MariaDB.
exec "$(dirname "$(readlink -f "$0")")/../scripts/db.sh"
