#!/bin/sh
# Stands in for cleardbforimport.bat, which clears the data an import brings in, before a new
# import: the customers and their invoices, transactions, fees, payments, notes and overrides.
# Products, settings, users and the licence stay.
mysql -uroot -h127.0.0.1 mysql -e "SET FOREIGN_KEY_CHECKS=0;
DELETE FROM TRANSACTION; DELETE FROM FEE; DELETE FROM INVOICE; DELETE FROM PAYMENT;
DELETE FROM NOTE; DELETE FROM CUSTOMER_OVERRIDE; DELETE FROM CUSTOMER;"
