"""Stand-in for Zoom's server-to-server OAuth and meetings API (abos.zoom.*).

Python 3 standard library only; state in memory. Run: python3 stubs/zoom.py PORT
POST /oauth/token?grant_type=account_credentials&account_id=... with HTTP Basic client id and
secret issues an access token for that account; POST /v2/users/me/meetings with that token creates
a meeting whose id, passcode and join URL are derived from the request.
"""
import base64
import hashlib
import json
import secrets
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

LOCK = threading.Lock()
TOKENS = {}     # access token -> account id
MEETINGS = {}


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
        raw = read_body(self)
        if url.path == "/oauth/token":
            query = parse_qs(url.query)
            auth = self.headers.get("Authorization") or ""
            try:
                client_id, client_secret = base64.b64decode(auth[6:]).decode().split(":", 1) if auth.startswith("Basic ") else ("", "")
            except ValueError:
                client_id, client_secret = "", ""
            if query.get("grant_type") != ["account_credentials"] or not query.get("account_id"):
                return self.answer(400, {"reason": "unsupported grant type or missing account_id", "error": "invalid_request"})
            if not client_id or not client_secret:
                return self.answer(401, {"reason": "Invalid client_id or client_secret", "error": "invalid_client"})
            token = "zt_" + secrets.token_hex(16)
            with LOCK:
                TOKENS[token] = query["account_id"][0]
            return self.answer(200, {"access_token": token, "token_type": "bearer", "expires_in": 3600,
                                     "scope": "meeting:write:admin"})
        if url.path == "/v2/users/me/meetings":
            auth = self.headers.get("Authorization") or ""
            with LOCK:
                account = TOKENS.get(auth[7:]) if auth.startswith("Bearer ") else None
            if account is None:
                return self.answer(401, {"code": 124, "message": "Invalid access token."})
            try:
                body = json.loads(raw or b"{}")
            except json.JSONDecodeError:
                return self.answer(400, {"code": 300, "message": "body is not JSON"})
            digest = hashlib.sha256(f"{account}|{body.get('topic')}|{body.get('start_time')}".encode()).hexdigest()
            meeting_id = 10_000_000_000 + int(digest[:12], 16) % 89_999_999_999
            passcode = digest[12:18]
            meeting = {"id": meeting_id, "topic": body.get("topic"), "type": body.get("type", 2),
                       "start_time": body.get("start_time"), "duration": body.get("duration"),
                       "timezone": body.get("timezone"), "password": passcode,
                       "join_url": f"https://zoom.us/j/{meeting_id}?pwd={passcode}"}
            with LOCK:
                MEETINGS[meeting_id] = meeting
            return self.answer(201, meeting)
        return self.answer(404, {"code": 404, "message": "not found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("zoom: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
