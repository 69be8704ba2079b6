#!/bin/sh
# Stands in for listnetwork.bat, which lists the computers of the network as "net view" does;
# the program takes the name from each line that starts with \\. Lists this machine.
echo "Server Name            Remark"
echo
echo "-------------------------------------------------------------------------------"
printf '\\\\%-21s\n' "$(hostname)"
echo "The command completed successfully."
