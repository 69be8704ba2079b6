#!/bin/bash
# Starts the main window (main, the default) or the Quick Setup wizard (setup) the way their
# users start them on Windows: from run/, laid out as the install folder the code names
# (C:\Program Files\sfms), with the stand-ins of stubs/ for the programs and hosts it calls.
# Usage: scripts/start.sh [main|setup]   (needs a display, e.g. xvfb-run -a scripts/start.sh)
#        scripts/start.sh hosts           (only the database, run/ and the stand-in hosts, for CI)
#        scripts/start.sh com.welravel.util.test.CalTest   (any other of the program's own classes
#        with a main, com.welravel.*, the same way)
set -e
cd "$(dirname "$0")/.."
repo=$(pwd)
case "${1:-main}" in
    main) class=com.welravel.forms.MainForm ;;
    setup) class=com.welravel.forms.SetupForm ;;
    hosts) class= ;;
    com.welravel.*) class=$1 ;;
    *) echo "usage: $0 [main|setup|hosts|CLASS]" >&2; exit 2 ;;
esac

# Build if needed. The resources stay files in target/classes, so ApplicationProperties.set
# can write application.properties back.
stamp=target/classes/.built
if [ -n "$class" ] && { [ ! -f $stamp ] || [ -n "$(find pom.xml src/main -newer $stamp | head -1)" ]; }; then
    mvn -q -DskipTests compile
    mvn -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
    touch $stamp
fi

scripts/db.sh
if ! command -v lpr > /dev/null || [ ! -e /usr/lib/cups/backend/cups-pdf ] \
    || ! /usr/bin/python3 -c 'import aiosmtpd, pyftpdlib' 2> /dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq cups cups-bsd printer-driver-cups-pdf \
        python3-aiosmtpd python3-pyftpdlib > /dev/null
fi

# The install folder, as Java on Linux reads the names in the code: relative to run/,
# "C:/Program Files/sfms/..." is a path of folders, and "C:\Program Files\sfms\backups" one name.
mkdir -p run && cd run
sfms="C:/Program Files/sfms"
adapter="C:/Program Files/Acme Vendor/RPM Invoicing Adapter for QuickBooks"
mkdir -p "$sfms/backups" "$sfms/html/temp" "$sfms/integration/in" "$sfms/integration/out" \
    "$sfms/images/serviceicons" "$sfms/Database" "$adapter" bin mail/new mail/cur mail/tmp quickbooks
ln -sfn C: c:
ln -sfn sfms "C:/Program Files/SFMS"
ln -sfn "$(mysql -uroot -h127.0.0.1 -N -e 'select @@datadir')" "$sfms/Database/data"
ln -sfn "$sfms/backups" 'C:\Program Files\sfms\backups'
ln -sfn "$sfms/Database" 'C:\Program Files\sfms\Database'
ln -sfn "$adapter" 'C:\Program Files\Acme Vendor\RPM Invoicing Adapter for QuickBooks'
# Runtime.exec runs "C:/Program" here, and "C:\Program" and NetworkPopup's
# "\\fileserver.example\C\Program" from the PATH (stubs/program).
ln -sfn "$repo/stubs/program" C:/Program
ln -sfn "$repo/stubs/program" 'bin/C:\Program'
ln -sfn "$repo/stubs/program" 'bin/\\fileserver.example\C\Program'
ln -sfn "$repo/stubs/cmd.exe" bin/cmd.exe
ln -sfn "$repo/stubs/xdg-open" bin/xdg-open
cp -n "$repo"/stubs/quickbooks/* quickbooks/
# The import templates and instructions the import screens open from the install folder.
cp "$repo"/install/* "$sfms/"

# Mail (SMTP on 127.0.0.1:25, kept in run/mail/new), updates (FTP on 127.0.0.1:21) and printing
# (CUPS, default queue PDF, printed pages in ~/PDF).
listening() { (exec 3<>/dev/tcp/127.0.0.1/$1) 2>/dev/null; }
listening 25 || (setsid /usr/bin/python3 -m aiosmtpd -n -l 127.0.0.1:25 \
    -c aiosmtpd.handlers.Mailbox "$repo/run/mail" > smtp.log 2>&1 &)
listening 21 || (setsid /usr/bin/python3 -m pyftpdlib -i 127.0.0.1 -p 21 \
    -u FTP_USERNAME -P FTP_PASSWORD -d "$repo/stubs/updates" > ftp.log 2>&1 &)
scheduler() { lpstat -r 2> /dev/null | grep -q "is running"; }
scheduler || cupsd
for i in 1 2 3 4 5 6 7 8 9 10; do
    listening 25 && listening 21 && scheduler && break
    sleep 1
done
lpstat -v PDF > /dev/null 2>&1 || lpadmin -p PDF -E -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd 2> /dev/null
lpadmin -d PDF
[ -n "$class" ] || exit 0

PATH="$repo/run/bin:$PATH" exec java --add-opens java.base/java.lang=ALL-UNNAMED \
    -cp "$repo/target/classes:$(cat "$repo/target/classpath.txt")" $class
