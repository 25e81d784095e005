"""Stand-in for Fireflies.ai's GraphQL API (abos.fireflies.base-url).

Python 3 standard library only. Run: python3 stubs/fireflies.py PORT
POST /graphql with "Authorization: Bearer <api key>" answers the two queries the back end sends:
  user { ... }             -> the key's user
  transcripts(limit: $n)   -> the key's recent transcripts, newest first
A key is accepted when it looks like a Fireflies key ("ff_" and at least 8 more letters, digits,
'-' or '_'); anything else gets the GraphQL auth error. A key's workspace holds 1 to 3 transcripts
derived from the key itself: "Fireflies call <n> for <key>", one a day back from today (UTC).
"""
import datetime
import hashlib
import json
import re
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

KEY_PATTERN = re.compile(r"^ff_[A-Za-z0-9_-]{8,}$")


def transcripts_for(key, limit):
    count = 1 + sum(key.encode()) % 3
    today = datetime.datetime.now(datetime.timezone.utc).date()
    items = []
    for i in range(min(count, max(0, limit))):
        tid = hashlib.sha1(f"{key}:{i}".encode()).hexdigest()[:16]
        title = f"Fireflies call {i + 1} for {key}"
        day = today - datetime.timedelta(days=i)
        items.append({
            "id": tid,
            "title": title,
            "dateString": f"{day.isoformat()}T09:00:00.000Z",
            "transcript_url": f"https://app.fireflies.ai/view/{tid}",
            "summary": {
                "overview": f"Summary of {title} held on {day.isoformat()}.",
                "action_items": [f"Follow up on {title}", f"Share notes of {title}"],
            },
        })
    return items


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
        if self.path != "/graphql":
            return self.answer(404, {"errors": [{"message": "not found"}]})
        try:
            body = json.loads(read_body(self) or b"{}")
        except json.JSONDecodeError:
            return self.answer(400, {"errors": [{"message": "body is not JSON"}]})
        auth = self.headers.get("Authorization") or ""
        key = auth[7:] if auth.startswith("Bearer ") else ""
        if not KEY_PATTERN.match(key):
            return self.answer(200, {"data": None, "errors": [
                {"message": "Invalid API key", "extensions": {"code": "auth_failed"}}]})
        query = body.get("query") or ""
        variables = body.get("variables") or {}
        if re.search(r"\btranscripts\s*\(", query):
            return self.answer(200, {"data": {"transcripts": transcripts_for(key, int(variables.get("limit") or 50))}})
        if re.search(r"\buser\b", query):
            uid = hashlib.sha1(key.encode()).hexdigest()[:10]
            return self.answer(200, {"data": {"user": {"user_id": uid, "email": f"{uid}@fireflies.local"}}})
        return self.answer(200, {"data": None, "errors": [{"message": "unsupported query"}]})

    def log_message(self, fmt, *args):
        sys.stderr.write("fireflies: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
