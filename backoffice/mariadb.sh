#!/usr/bin/env bash
# The back office's database: a private MariaDB on 127.0.0.1:3306 with the databases roadtrak (jobs)
# and roadtrak_fdb (walkaround tables), user roadtrak/roadtrak, and the tables of schema.sql.
# usage: bash backoffice/mariadb.sh        install if needed, start if not running, load the schema
#        bash backoffice/mariadb.sh stop   stop it
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir=/tmp/roadtrak-mariadb
sock=$dir/mysqld.sock
pidfile=$dir/mysqld.pid

running() { [ -f $pidfile ] && kill -0 "$(cat $pidfile)" 2>/dev/null; }

if [ "$1" = stop ]; then
	if running; then
		pid=$(cat $pidfile)
		kill $pid
		while kill -0 $pid 2>/dev/null; do sleep 0.2; done
	fi
	exit 0
fi

if ! running; then
	if ! command -v mariadbd >/dev/null; then
		apt-get update
		DEBIAN_FRONTEND=noninteractive apt-get install -y mariadb-server
	fi
	if [ ! -d $dir/mysql ]; then
		mkdir -p $dir
		mariadb-install-db --user=root --datadir=$dir --skip-test-db >$dir/install.log 2>&1
	fi
	setsid mariadbd --user=root --datadir=$dir --socket=$sock --pid-file=$pidfile --port=3306 \
		--bind-address=127.0.0.1 --lower-case-table-names=1 >$dir/mysqld.log 2>&1 </dev/null &
	pid=$!
	until mariadb-admin --socket=$sock status >/dev/null 2>&1; do
		if ! kill -0 $pid 2>/dev/null; then
			cat $dir/mysqld.log >&2
			echo "mariadbd did not start" >&2
			exit 1
		fi
		sleep 0.2
	done
fi

mariadb --socket=$sock <<'SQL'
CREATE DATABASE IF NOT EXISTS roadtrak;
CREATE DATABASE IF NOT EXISTS roadtrak_fdb;
CREATE USER IF NOT EXISTS 'roadtrak'@'localhost' IDENTIFIED BY 'roadtrak';
CREATE USER IF NOT EXISTS 'roadtrak'@'127.0.0.1' IDENTIFIED BY 'roadtrak';
GRANT ALL PRIVILEGES ON roadtrak.* TO 'roadtrak'@'localhost', 'roadtrak'@'127.0.0.1';
GRANT ALL PRIVILEGES ON roadtrak_fdb.* TO 'roadtrak'@'localhost', 'roadtrak'@'127.0.0.1';
SQL
mariadb --socket=$sock <$here/schema.sql
