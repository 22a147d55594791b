#!/usr/bin/env bash
# Installs and starts MariaDB when needed, creates the database and user of
# src/main/resources/dalroria.properties, loads schema.sql, then runs Maven:
# the tests by default, or the goals and options given as arguments.
set -euo pipefail
cd "$(dirname "$0")/.."
SUDO=""; [ "$(id -u)" = 0 ] || SUDO=sudo
if ! command -v mysqld_safe >/dev/null; then
  $SUDO apt-get update
  DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y mariadb-server
fi
if ! $SUDO mysqladmin ping >/dev/null 2>&1; then
  $SUDO mkdir -p /run/mysqld
  $SUDO chown mysql:mysql /run/mysqld
  $SUDO sh -c 'mysqld_safe --user=mysql >/dev/null 2>&1 &'
  for _ in $(seq 60); do $SUDO mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
$SUDO mariadb -e "CREATE DATABASE IF NOT EXISTS dalroria;
  CREATE USER IF NOT EXISTS 'dalroria'@'localhost' IDENTIFIED BY 'dalroria';
  GRANT ALL ON dalroria.* TO 'dalroria'@'localhost';"
$SUDO mariadb dalroria < src/main/resources/schema.sql
if [ $# -eq 0 ]; then set -- test; fi
mvn -B "$@"
