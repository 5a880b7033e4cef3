# Self-installer of the Unix installers the builder writes: VmInstallerWriter puts it after a header
# that sets IA_ZIP_OFFSET/IA_ZIP_SIZE (the installer zip), IA_RESOURCE_OFFSET/IA_RESOURCE_SIZE (the
# resource zip of a web installer), IA_VM_OFFSET/IA_VM_SIZE/IA_VM_PATH (a VM installer's VM pack,
# vm.tar.Z, and its java below the pack's root) and IA_UI_MODE, and before the archives.
# It cuts the archives out of this file into a temporary folder, laid out as the installer looks for
# them (installer.zip on the class path, Disk1/InstData/Resource1.zip below a class-path folder), and
# runs the installer with this command line (-i silent|console|gui, -f <response file>, -D<VAR>=<value>).
# The java: the bundled VM, else $LAX_VM, else $JAVA_HOME/bin/java, else java on the PATH.

self="$0"
tmp=`mktemp -d "${IATEMPDIR:-${TMPDIR:-/tmp}}/install.XXXXXX"` || exit 1
trap 'rm -rf "$tmp"' 0
trap 'exit 1' 1 2 15
data="$tmp/InstallerData"
mkdir -p "$data/Disk1/InstData" || exit 1

# the part of this file that starts at byte $1 (0 first) and is $2 bytes long
cut_out() {
	tail -c +`expr $1 + 1` "$self" | head -c $2
}

echo "Preparing to install..."
cut_out $IA_ZIP_OFFSET $IA_ZIP_SIZE > "$data/installer.zip" || exit 1
classPath="$data/installer.zip:$data"
if [ "$IA_RESOURCE_SIZE" -gt 0 ]; then
	cut_out $IA_RESOURCE_OFFSET $IA_RESOURCE_SIZE > "$data/Disk1/InstData/Resource1.zip" || exit 1
	classPath="$classPath:$data/Disk1/InstData/Resource1.zip"
fi

if [ "$IA_VM_SIZE" -gt 0 ]; then
	mkdir "$tmp/vm" || exit 1
	cut_out $IA_VM_OFFSET $IA_VM_SIZE | gzip -dc | (cd "$tmp/vm" && tar xf -) || exit 1
	vm="$tmp/vm/$IA_VM_PATH"
elif [ -n "$LAX_VM" ]; then
	vm="$LAX_VM"
elif [ -n "$JAVA_HOME" ]; then
	vm="$JAVA_HOME/bin/java"
else
	vm=`command -v java`
fi
if [ ! -x "$vm" ]; then
	echo "`basename "$self"`: no Java VM found (set LAX_VM or JAVA_HOME, or put java on the PATH)" 1>&2
	exit 1
fi

"$vm" --add-opens java.base/jdk.internal.loader=ALL-UNNAMED -Dlax.nl.current.vm="$vm" \
	-Dlax.installer.unix.ui.default="$IA_UI_MODE" -cp "$classPath" com.zerog.ia.installer.Main "$@"
exit $?
