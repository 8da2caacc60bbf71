#!/usr/bin/env bash
# Installs Debian's mariadb-server where it is missing, starts it, and creates the preposition database and user.
set -euo pipefail
if ! command -v mariadbd >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping --silent >/dev/null 2>&1; then
  service mariadb start >/dev/null || { mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld && (mysqld_safe >/dev/null 2>&1 &); }
  for _ in $(seq 30); do mariadb-admin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS preposition DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'preposition'@'localhost' IDENTIFIED BY 'preposition';
CREATE USER IF NOT EXISTS 'preposition'@'127.0.0.1' IDENTIFIED BY 'preposition';
GRANT ALL ON preposition.* TO 'preposition'@'localhost';
GRANT ALL ON preposition.* TO 'preposition'@'127.0.0.1';
SQL
echo "MariaDB is up with database preposition"
