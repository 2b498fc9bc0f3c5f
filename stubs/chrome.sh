#!/usr/bin/env bash
# Stands in for WebDriverManager's chromedriver download, which this machine can't reach: installs
# Debian's Chromium, its chromedriver and Xvfb, puts a copy of that driver in WebDriverManager's
# cache, lets Chromium run as root, then runs the given command with a display (xvfb-run).
# Use: stubs/chrome.sh COMMAND [ARGS...]
set -euo pipefail
if ! command -v chromedriver >/dev/null || ! command -v xvfb-run >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq chromium chromium-driver xvfb >/dev/null
fi
version=$(chromedriver --version | cut -d ' ' -f 2)
case $(uname -m) in aarch64 | arm64) platform=linux-arm64 ;; *) platform=linux64 ;; esac
mkdir -p ~/.cache/selenium/chromedriver/$platform/$version
cp --remove-destination /usr/lib/chromium/chromedriver ~/.cache/selenium/chromedriver/$platform/$version/chromedriver
if [ "$(id -u)" = 0 ]; then
    echo 'export CHROMIUM_FLAGS="$CHROMIUM_FLAGS --no-sandbox"' > /etc/chromium.d/no-sandbox
fi
export WDM_CHROMEDRIVERVERSION=$version
exec xvfb-run -a "$@"
