#!/usr/bin/env python3
"""Stand-in for the app's station servers (the station list, the station submit page, the
contribution page and the geocoding call), for tests and tries on this machine. It answers
from stations.tsv beside it and listens on 127.0.0.1 only.

    python3 stubs/station_server.py [port]     (port 0 or none: any free port)

It prints "PORT <n>" once it listens. Point the app at it with the default preference
pref_server = "http://127.0.0.1:<n>".
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))


def load_stations():
    stations = []
    with open(os.path.join(HERE, "stations.tsv"), encoding="utf-8") as data:
        for line in data:
            if line.startswith("#") or not line.strip():
                continue
            fields = line.rstrip("\n").split("\t")
            station = {"country": fields[0], "code": fields[1], "name": fields[2],
                       "latitude": float(fields[3]), "longitude": float(fields[4]),
                       "series": int(fields[5])}
            if len(fields) > 6:
                station["alias"] = fields[6]
            stations.append(station)
    return stations


STATIONS = load_stations()


def series_reply(form):
    """The stations of a country newer than the series the app has, after lcode if given."""
    country = form.get("country", [""])[0]
    if country not in {s["country"] for s in STATIONS}:
        return None
    series = int(form.get("series", ["0"])[0] or 0)
    chosen = [s for s in STATIONS if s["country"] == country and s["series"] > series]
    lcode = form.get("lcode", [None])[0]
    codes = [s["code"] for s in chosen]
    if lcode in codes:
        chosen = chosen[codes.index(lcode) + 1:]
    lines = [str(len(chosen))]
    for s in chosen:
        lines.append(json.dumps({k: v for k, v in s.items() if k != "country"}, ensure_ascii=False))
    return "\n".join(lines) + "\n"


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind="text/plain; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        if urlparse(self.path).path == "/ta/mtpsccv3.php":
            body = series_reply(form)
            if body is None:
                self.reply(400, "unknown country\n")
            else:
                self.reply(200, body)
        else:
            self.reply(404, "not found\n")

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
