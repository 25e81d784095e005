"""Stand-in for Google Calendar's events API (abos.google-calendar.base-url).

Python 3 standard library only; state in memory. Run: python3 stubs/google_calendar.py PORT
POST /calendar/v3/calendars/primary/events?conferenceDataVersion=1 with a bearer token creates the
event; with a conferenceData.createRequest it gets a Google Meet link whose code is derived from the
token, summary, start and request id.
"""
import hashlib
import json
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

LOCK = threading.Lock()
EVENTS = {}


def meet_code(seed):
    digest = hashlib.sha256(seed.encode()).digest()
    letters = "".join(chr(ord("a") + b % 26) for b in digest[:10])
    return f"{letters[:3]}-{letters[3:7]}-{letters[7:10]}"


def read_body(handler):
    """The request body, whether sent with Content-Length or chunked."""
    if "chunked" in (handler.headers.get("Transfer-Encoding") or "").lower():
        data = b""
        while True:
            size = int(handler.rfile.readline().split(b";")[0].strip() or b"0", 16)
            if size == 0:
                handler.rfile.readline()
                return data
            data += handler.rfile.read(size)
            handler.rfile.readline()
    return handler.rfile.read(int(handler.headers.get("Content-Length") or 0))


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        raw = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def do_POST(self):
        url = urlparse(self.path)
        if url.path != "/calendar/v3/calendars/primary/events":
            return self.answer(404, {"error": {"code": 404, "message": "Not Found"}})
        auth = self.headers.get("Authorization") or ""
        if not auth.startswith("Bearer ") or len(auth) <= 7:
            return self.answer(401, {"error": {"code": 401, "message": "Request is missing required authentication credential."}})
        try:
            body = json.loads(read_body(self) or b"{}")
        except json.JSONDecodeError:
            return self.answer(400, {"error": {"code": 400, "message": "Parse Error"}})
        start = (body.get("start") or {}).get("dateTime")
        end = (body.get("end") or {}).get("dateTime")
        if not start or not end:
            return self.answer(400, {"error": {"code": 400, "message": "Missing start or end time."}})
        event_id = hashlib.sha1(f"{auth}|{body.get('summary')}|{start}|{end}".encode()).hexdigest()[:26]
        event = {"id": event_id, "status": "confirmed", "summary": body.get("summary"),
                 "start": {"dateTime": start}, "end": {"dateTime": end}}
        create = (body.get("conferenceData") or {}).get("createRequest")
        if create and parse_qs(url.query).get("conferenceDataVersion") == ["1"]:
            code = meet_code(f"{auth}|{body.get('summary')}|{start}|{create.get('requestId')}")
            event["hangoutLink"] = f"https://meet.google.com/{code}"
            event["conferenceData"] = {"conferenceId": code, "createRequest": create,
                                       "entryPoints": [{"entryPointType": "video", "uri": event["hangoutLink"]}]}
        with LOCK:
            EVENTS[event_id] = event
        return self.answer(200, event)

    def log_message(self, fmt, *args):
        sys.stderr.write("google_calendar: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
