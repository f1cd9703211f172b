#!/usr/bin/env bash
# Unpacks each AAR of $1 into $2/NAME and its classes.jar and libs/*.jar into the class folder $3.
set -e
mkdir -p "$2" "$3"
for aar in "$1"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  rm -rf "$2/$name" && mkdir -p "$2/$name"
  unzip -q -o "$aar" -d "$2/$name"
  for jar in "$2/$name"/classes.jar "$2/$name"/libs/*.jar; do
    [ -e "$jar" ] && unzip -q -o "$jar" -d "$3"
  done
done
exit 0
