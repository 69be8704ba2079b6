#!/bin/bash
# Installs, configures and starts MariaDB the way ConnectionManager expects it:
# localhost:3306, user root with an empty password over TCP, database mysql,
# lower_case_table_names=1. A new database gets the demo data in db/demo.sql.
# Usage: scripts/db.sh [stop]
set -e
cd "$(dirname "$0")/.."
if [ "$1" = stop ]; then
    mysqladmin -uroot -h127.0.0.1 shutdown 2>/dev/null || true
    exit 0
fi
if ! command -v mariadbd >/dev/null 2>&1; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
cat > /etc/mysql/mariadb.conf.d/99-sfms.cnf <<'CNF'
[mysqld]
lower_case_table_names=1
bind-address=127.0.0.1
port=3306
default-storage-engine=MyISAM
CNF
if ! mysqladmin -uroot -h127.0.0.1 ping >/dev/null 2>&1 && ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe >/dev/null 2>&1 &)
    for i in $(seq 1 60); do
        mysqladmin ping >/dev/null 2>&1 && break
        sleep 1
    done
fi
# Debian's root logs in through the socket only; ConnectionManager logs in over TCP with no password.
if ! mysql -uroot -h127.0.0.1 -e 'select 1' >/dev/null 2>&1; then
    mysql -uroot -e "ALTER USER root@localhost IDENTIFIED VIA mysql_native_password USING PASSWORD('') OR unix_socket; FLUSH PRIVILEGES;"
fi
# Backups copy the table files, which MyISAM keeps up to date: a database made while the tables
# were InnoDB is dropped and made anew.
if [ "$(mysql -uroot -h127.0.0.1 -N -e "select engine from information_schema.tables where table_schema='mysql' and table_name='rpm_license'")" = InnoDB ]; then
    mysql -uroot -h127.0.0.1 mysql -e "DROP TABLE $(grep -o 'CREATE TABLE `[a-z_]*`' db/demo.sql | cut -d' ' -f3 | paste -sd,)"
fi
# A new database (no licence table yet) gets the demo data.
if [ -f db/demo.sql ] && [ -z "$(mysql -uroot -h127.0.0.1 -N mysql -e "show tables like 'rpm_license'")" ]; then
    mysql -uroot -h127.0.0.1 mysql < db/demo.sql
fi
echo "MariaDB is up on localhost:3306"
