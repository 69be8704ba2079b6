#!/bin/sh
# Stands in for stopdb.bat, which stops the program's database server: stops MariaDB.
exec "$(dirname "$(readlink -f "$0")")/../scripts/db.sh" stop
