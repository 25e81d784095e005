"""Stand-in for a self-hosted Attendee meeting-bot server (abos.attendee).

Python 3 standard library only; state in memory. Run: python3 stubs/attendee.py PORT
Endpoints the back end calls: POST /api/v1/bots, POST /api/v1/bots/{id}/leave and
GET /api/v1/bots/{id}/recording, each with "Authorization: Token <key>" (ATTENDEE_API_KEY, default
the development value of abos.attendee.api-key). A bot's recording is a text transcript built from
the meeting URL and bot name it was created with.
"""
import json
import os
import re
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlparse

API_KEY = os.environ.get("ATTENDEE_API_KEY", "dev-only-attendee-api-key")
LOCK = threading.Lock()
BOTS = {}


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
    def answer(self, status, body=None, raw=None, content_type="application/json"):
        data = raw if raw is not None else (b"" if body is None else json.dumps(body).encode())
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def authorised(self):
        if self.headers.get("Authorization") != "Token " + API_KEY:
            self.answer(401, {"detail": "Invalid token."})
            return False
        return True

    def bot(self, pattern):
        m = re.match(pattern, self.path)
        with LOCK:
            return BOTS.get(m.group(1)) if m else None

    def do_POST(self):
        if not self.authorised():
            return
        if self.path == "/api/v1/bots":
            try:
                body = json.loads(read_body(self) or b"{}")
            except json.JSONDecodeError:
                return self.answer(400, {"detail": "body is not JSON"})
            url = body.get("meeting_url") or ""
            if urlparse(url).scheme not in ("http", "https") or not body.get("bot_name"):
                return self.answer(400, {"meeting_url": ["a valid meeting URL is required"], "bot_name": ["required"]})
            bot_id = "bot_" + uuid.uuid4().hex[:16]
            with LOCK:
                BOTS[bot_id] = {"id": bot_id, "meeting_url": url, "bot_name": body["bot_name"], "state": "joining",
                                "created_at": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())}
                return self.answer(201, BOTS[bot_id])
        bot = self.bot(r"^/api/v1/bots/(bot_\w+)/leave$")
        if bot is None:
            return self.answer(404, {"detail": "Not found."})
        with LOCK:
            bot["state"] = "leaving"
        return self.answer(200, bot)

    def do_GET(self):
        if not self.authorised():
            return
        bot = self.bot(r"^/api/v1/bots/(bot_\w+)/recording$")
        if bot is None:
            return self.answer(404, {"detail": "Not found."})
        lines = [f"{bot['bot_name']} joined {bot['meeting_url']}.",
                 f"Recording started at {bot['created_at']}.",
                 f"{bot['bot_name']} left the meeting."]
        return self.answer(200, raw="\n".join(lines).encode(), content_type="application/octet-stream")

    def log_message(self, fmt, *args):
        sys.stderr.write("attendee: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
