#!/bin/sh
# Stands in for cleardb.bat, which clears the data and the products as well: what
# cleardbforimport.bat clears, then the products (and their places in the product groups).
# Settings, users and the licence stay.
"$(dirname "$(readlink -f "$0")")/cleardbforimport.bat" &&
mysql -uroot -h127.0.0.1 mysql -e "SET FOREIGN_KEY_CHECKS=0;
DELETE FROM PRODUCT_GROUP_PRODUCT; DELETE FROM PRODUCT;"
