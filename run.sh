#!/usr/bin/env bash
# Builds the plug-in and the host stand-in bundle (stubs/), and runs them in the Eclipse IDE.
#   bash run.sh [start] [WORKSPACE]  starts the IDE workbench on WORKSPACE (default: ./workspace)
#   bash run.sh test                 runs the tests inside the IDE workbench on a fresh workspace
# Without a display, the IDE runs under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
mode=${1:-start}
root=$(pwd)

mvn -q -f stubs/pom.xml install
mvn -q package

config=$root/target/eclipse
rm -rf "$config" && mkdir -p "$config"
if [ "$mode" = test ]; then
  workspace=$root/target/test-workspace
  rm -rf "$workspace"
else
  workspace=$(realpath -m "${2:-$root/workspace}")
fi

# Every bundle once by its symbolic name: the Maven copies first, then Debian's Eclipse plug-ins,
# then the OSGi jars of Debian's shared Java folder.
framework=$(ls /usr/lib/eclipse/plugins/org.eclipse.osgi_*.jar | head -n 1)
jars=(target/bundles/*.jar target/norvora.ide.modeling.rsm-1.0.0.jar)
[ "$mode" = test ] && jars+=(target/norvora.ide.modeling.rsm-1.0.0-tests.jar)
jars+=(/usr/lib/eclipse/plugins/*.jar /usr/share/java/*.jar)
declare -A seen
bundles=""
for jar in "${jars[@]}"; do
  [ "$jar" = "$framework" ] && continue
  name=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -e ':a' -e '$!N;s/\n //;ta' -e 'P;D' \
    | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | tr -d ' ' || true)
  [ -z "$name" ] && continue
  # The framework itself, and Debian's junit4, whose manifest holds a broken version (JUnit comes from Maven).
  case $name in org.eclipse.osgi|org.junit) continue ;; esac
  [ -n "${seen[$name]:-}" ] && continue
  seen[$name]=1
  case $name in
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) start="@2:start" ;;
    org.eclipse.core.runtime) start="@start" ;;
    *) start="" ;;
  esac
  bundles+="${bundles:+,}reference:file:$(realpath "$jar")$start"
done
cat > "$config/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.application=org.eclipse.ui.ide.workbench
eclipse.ignoreApp=false
INI

command=(java -Dosgi.configuration.area="$config" -Dosgi.instance.area="$workspace" -jar "$framework" -clean -consoleLog)
if [ -z "${DISPLAY:-}" ]; then
  command=(xvfb-run -a -s "-screen 0 1280x1024x24" "${command[@]}")
fi
exec "${command[@]}"
