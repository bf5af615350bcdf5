#!/usr/bin/env python3
"""Stand-in for the app's station servers (the station list, the station submit page, the
contribution page and the geocoding call), for tests and tries on this machine. It answers
from stations.tsv beside it, keeps what is submitted while it runs, and listens on 127.0.0.1
only.

    python3 stubs/station_server.py [port]     (port 0 or none: any free port)

It prints "PORT <n>" once it listens. Point the app at it with the default preference
pref_server = "http://127.0.0.1:<n>".
"""
import html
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
# Stations submitted through /ta/addcl.php, and the contributors' names by id.
SUBMITTED = []
CONTRIBUTORS = {}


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


def submit_reply(form):
    """0|1|<id>: saved, with a new contributor id; 0|2: saved, no id for that name; 0: saved;
    1: a station with that code is known already; None: not a station."""
    fields = {k: form.get(k, [""])[0] for k in ("name", "code", "lat", "lon", "unm", "uid")}
    try:
        latitude, longitude = float(fields["lat"]), float(fields["lon"])
        uid = int(fields["uid"] or 0)
    except ValueError:
        return None
    if not fields["name"] or not fields["code"]:
        return None
    code = fields["code"].upper()
    if any(s["code"] == code for s in STATIONS + SUBMITTED):
        return "1"
    SUBMITTED.append({"code": code, "name": fields["name"], "latitude": latitude,
                      "longitude": longitude, "uid": uid})
    name = fields["unm"]
    if uid != 0:
        if name:
            CONTRIBUTORS[uid] = name
        return "0"
    if not name or name in CONTRIBUTORS.values():
        return "0|2"
    uid = len(CONTRIBUTORS) + 1
    CONTRIBUTORS[uid] = name
    SUBMITTED[-1]["uid"] = uid
    return "0|1|%d" % uid


def geocode_reply(query):
    """The first station whose name holds every word of the address, in the country asked for."""
    words = query.get("address", [""])[0].lower().split()
    country = ""
    for component in query.get("components", [""])[0].split("|"):
        if component.startswith("country:"):
            country = component[len("country:"):].lower()
    for s in STATIONS:
        if s["country"] == country and words and all(w in s["name"].lower() for w in words):
            return {"status": "OK", "results": [{
                "address_components": [{"long_name": s["name"]}],
                "geometry": {"location": {"lat": s["latitude"], "lng": s["longitude"]}}}]}
    return {"status": "ZERO_RESULTS", "results": []}


def contrib_page():
    rows = "".join("<li>%s [%s] by %s</li>" % (html.escape(s["name"]), html.escape(s["code"]),
                                               html.escape(CONTRIBUTORS.get(s["uid"], "?")))
                   for s in SUBMITTED)
    return ("<html><head><meta charset='utf-8'/><title>Contributors</title></head><body>"
            "<h3>Stations submitted</h3><ul>%s</ul></body></html>" % rows)


class Handler(BaseHTTPRequestHandler):
    def reply(self, status, body, kind="text/plain; charset=utf-8"):
        data = body.encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/maps/api/geocode/json":
            self.reply(200, json.dumps(geocode_reply(parse_qs(url.query))), "application/json")
        elif url.path == "/ta/contrib.php":
            self.reply(200, contrib_page(), "text/html; charset=utf-8")
        else:
            self.reply(404, "not found\n")

    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"))
        path = urlparse(self.path).path
        if path == "/ta/mtpsccv3.php":
            body = series_reply(form)
        elif path == "/ta/addcl.php":
            body = submit_reply(form)
        else:
            self.reply(404, "not found\n")
            return
        if body is None:
            self.reply(400, "bad request\n")
        else:
            self.reply(200, body)

    def log_message(self, format, *args):
        pass


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("PORT %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
