"""Stand-in for a self-hosted Vexa meeting-bot server (abos.vexa).

Python 3 standard library only; state in memory. Run: python3 stubs/vexa.py PORT
Endpoints the back end calls: POST /bots, DELETE /bots/{id}, GET /bots/{id}/recording, each with
the server's key in X-API-Key (VEXA_API_KEY, default the development value of abos.vexa.api-key).
A bot's recording is a text transcript built from the platform and meeting id it was sent to.
"""
import json
import os
import re
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

API_KEY = os.environ.get("VEXA_API_KEY", "dev-only-vexa-api-key")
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
        if self.headers.get("X-API-Key") != API_KEY:
            self.answer(403, {"detail": "invalid API key"})
            return False
        return True

    def do_POST(self):
        if not self.authorised():
            return
        if self.path != "/bots":
            return self.answer(404, {"detail": "not found"})
        try:
            body = json.loads(read_body(self) or b"{}")
        except json.JSONDecodeError:
            return self.answer(422, {"detail": "body is not JSON"})
        platform, native_id = body.get("platform"), body.get("native_meeting_id")
        if platform not in ("google_meet", "zoom", "teams") or not native_id:
            return self.answer(422, {"detail": "platform and native_meeting_id are required"})
        with LOCK:
            for bot in BOTS.values():
                if bot["platform"] == platform and bot["native_meeting_id"] == native_id and bot["status"] != "stopped":
                    return self.answer(409, {"detail": f"a bot is already active in {platform} meeting {native_id}"})
            bot_id = "vexa-" + uuid.uuid4().hex[:12]
            BOTS[bot_id] = {"id": bot_id, "platform": platform, "native_meeting_id": native_id,
                            "status": "requested", "created_at": time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())}
            return self.answer(201, BOTS[bot_id])

    def do_DELETE(self):
        if not self.authorised():
            return
        m = re.match(r"^/bots/([\w-]+)$", self.path)
        with LOCK:
            bot = BOTS.get(m.group(1)) if m else None
            if bot is None:
                return self.answer(404, {"detail": "bot not found"})
            bot["status"] = "stopped"
            return self.answer(202, bot)

    def do_GET(self):
        if not self.authorised():
            return
        m = re.match(r"^/bots/([\w-]+)/recording$", self.path)
        with LOCK:
            bot = BOTS.get(m.group(1)) if m else None
        if bot is None:
            return self.answer(404, {"detail": "recording not found"})
        lines = [f"Vexa bot {bot['id']} joined the {bot['platform']} meeting {bot['native_meeting_id']}.",
                 f"Recording started at {bot['created_at']}.",
                 f"Recording of meeting {bot['native_meeting_id']} ended."]
        return self.answer(200, raw="\n".join(lines).encode(), content_type="application/octet-stream")

    def log_message(self, fmt, *args):
        sys.stderr.write("vexa: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
