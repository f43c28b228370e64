#!/usr/bin/env bash
# Starts a local PostgreSQL on localhost:5432 and creates the role and database that the host's
# default settings name (stubs/src/main/resources/host.properties): user backend, password
# backend, database backend. Installs Debian's postgresql when it is absent.
set -euo pipefail

if ! ls /usr/lib/postgresql/*/bin/pg_ctl >/dev/null 2>&1; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq postgresql >/dev/null
fi

version=$(ls /usr/lib/postgresql | sort -V | tail -1)
if ! pg_lsclusters -h 2>/dev/null | grep -q "^$version main"; then
  pg_createcluster "$version" main >/dev/null
fi
if ! pg_lsclusters -h | grep -q "^$version main .* online"; then
  pg_ctlcluster "$version" main start
fi
for _ in $(seq 1 30); do
  su postgres -c "psql -qAtc 'select 1'" >/dev/null 2>&1 && break
  sleep 1
done

su postgres -c "psql -qAt" <<'SQL'
DO $$ BEGIN
  IF NOT EXISTS (SELECT FROM pg_roles WHERE rolname = 'backend') THEN
    CREATE ROLE backend LOGIN PASSWORD 'backend';
  END IF;
END $$;
SELECT 'CREATE DATABASE backend OWNER backend' WHERE NOT EXISTS (SELECT FROM pg_database WHERE datname = 'backend')\gexec
SQL
echo "PostgreSQL $version is up on localhost:5432 (database backend, user backend)"
