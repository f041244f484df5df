#!/usr/bin/env bash
# The program's start: starts the chat server (build/prosody.sh), builds, then runs the Start host
# (src/test/java/com/norrovel/dating/Start.java), which starts the stand-in server and the app under
# Robolectric, prints the showing activity and saves its screenshot to target/screenshots/.
set -euo pipefail
cd "$(dirname "$0")"
bash build/install.sh
bash build/prosody.sh
mvn -B -q -ntp test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
