#!/bin/sh
# Unix launcher written by the Make Executable action. It starts the Java program that the
# properties file beside it names: the launcher's own path plus ".lax". Relative paths in that
# file are taken from the launcher's folder.

launcher="$0"
while [ -h "$launcher" ]; do
	link=`ls -ld "$launcher" | sed 's/.*-> //'`
	case "$link" in
		/*) launcher="$link" ;;
		*) launcher="`dirname "$launcher"`/$link" ;;
	esac
done
launcherDir=`cd "\`dirname "$launcher"\`" && pwd`
laxFile="$launcherDir/`basename "$launcher"`.lax"
if [ ! -r "$laxFile" ]; then
	echo "`basename "$0"`: cannot read $laxFile" 1>&2
	exit 1
fi

# the value of a property (the last one set), without surrounding blanks
prop() {
	sed -n "s/^[ 	]*$1[ 	]*[=:][ 	]*//p" "$laxFile" | tail -n 1 | sed 's/[ 	]*$//'
}

# a path relative to the launcher's folder
fromLauncher() {
	case "$1" in
		/*|"") echo "$1" ;;
		*) echo "$launcherDir/$1" ;;
	esac
}

vm=`prop lax.nl.current.vm`
if [ -z "$vm" ]; then
	if [ -n "$JAVA_HOME" ]; then vm="$JAVA_HOME/bin/java"; else vm=java; fi
else
	vm=`fromLauncher "$vm"`
fi

classPath=""
oldIFS="$IFS"; IFS=':'
for entry in `prop lax.class.path`; do
	entry=`fromLauncher "$entry"`
	classPath="${classPath:+$classPath:}$entry"
done
IFS="$oldIFS"

launcherClass=`prop lax.nl.java.launcher.main.class`
[ -z "$launcherClass" ] && launcherClass=com.zerog.lax.LAX

options=""
heapInitial=`prop lax.nl.java.option.java.heap.size.initial`
heapMax=`prop lax.nl.java.option.java.heap.size.max`
[ -n "$heapInitial" ] && options="$options -Xms$heapInitial"
[ -n "$heapMax" ] && options="$options -Xmx$heapMax"
options="$options `prop lax.nl.java.option.additional`"

userDir=`prop lax.user.dir`
if [ -n "$userDir" ]; then
	cd "`fromLauncher "$userDir"`" || exit 1
fi

exec "$vm" $options -Dlax.dir="$launcherDir" -cp "$classPath" "$launcherClass" "$laxFile" "$@"
