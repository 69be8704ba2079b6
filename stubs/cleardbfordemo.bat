#!/bin/sh
# Stands in for cleardbfordemo.bat, which clears the demo data when the Quick Setup wizard
# starts with the user's own data (the wizard then sets up the company and the products): what
# cleardb.bat clears, then the demo company. Settings, users and the licence (demo mode) stay.
"$(dirname "$(readlink -f "$0")")/cleardb.bat" &&
mysql -uroot -h127.0.0.1 mysql -e "DELETE FROM COMPANY;"
