"""Stand-in for the processing engine (abos.processing): join-URL parsing and transcription jobs.

Python 3 standard library only; state in memory. Run: python3 stubs/processing.py PORT
Every call must carry the back end's service JWT (HS256 under PROCESSING_SERVICE_JWT_SECRET, default
the development value of abos.processing.service-jwt-secret); jobs belong to the token's tenant.
A transcription job moves queued -> running -> succeeded, one step per status read, and its
segments are derived from the recording file named by audio_uri (one segment per text line, or
per 4 KiB block of a binary file).
"""
import base64
import hashlib
import hmac
import json
import os
import re
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse
from urllib.request import url2pathname

SECRET = os.environ.get("PROCESSING_SERVICE_JWT_SECRET", "dev-only-processing-service-jwt-secret-0123456789")
LOCK = threading.Lock()
JOBS = {}          # job_id -> job
BY_REQUEST = {}    # (tenant, request_id) -> job_id
STEPS = ["queued", "running", "succeeded"]


def b64url_decode(part):
    return base64.urlsafe_b64decode(part + "=" * (-len(part) % 4))


def verify_token(header):
    """Claims of a valid bearer token, else None."""
    if not header or not header.startswith("Bearer "):
        return None
    try:
        head, payload, signature = header[7:].split(".")
        expected = hmac.new(SECRET.encode(), f"{head}.{payload}".encode(), hashlib.sha256).digest()
        if not hmac.compare_digest(expected, b64url_decode(signature)):
            return None
        claims = json.loads(b64url_decode(payload))
        if claims.get("exp") is not None and claims["exp"] < time.time():
            return None
        return claims
    except (ValueError, json.JSONDecodeError):
        return None


def parse_join_url(url):
    parsed = urlparse(url or "")
    host = (parsed.hostname or "").lower()
    path = parsed.path or ""
    if host == "meet.google.com":
        m = re.match(r"^/([a-z]{3}-[a-z]{4}-[a-z]{3})$", path)
        if m:
            return {"platform": "google_meet", "ids": {"meeting_code": m.group(1)}}
    if host == "zoom.us" or host.endswith(".zoom.us"):
        m = re.match(r"^/(?:j|w|wc/join)/(\d{9,11})", path)
        if m:
            ids = {"meeting_number": m.group(1)}
            pwd = parse_qs(parsed.query).get("pwd")
            if pwd:
                ids["passcode"] = pwd[0]
            return {"platform": "zoom", "ids": ids}
        return {"platform": "zoom", "ids": {}}
    if host == "teams.microsoft.com" or host == "teams.live.com":
        m = re.match(r"^/l/meetup-join/([^/]+)", path)
        if m:
            return {"platform": "teams", "ids": {"thread_id": unquote(m.group(1))}}
        return {"platform": "teams", "ids": {}}
    return {"platform": None, "ids": {}}


def segments_of(audio_uri, diarize):
    path = url2pathname(urlparse(audio_uri).path) if audio_uri.startswith("file:") else audio_uri
    with open(path, "rb") as f:
        data = f.read()
    text = data.decode("utf-8", errors="replace")
    printable = sum(1 for ch in text if ch.isprintable() or ch in "\r\n\t")
    if data and printable / max(1, len(text)) > 0.95:
        pieces = [line.strip() for line in text.splitlines() if line.strip()]
    else:
        pieces = [f"audio block {i // 4096 + 1}: {hashlib.sha1(data[i:i + 4096]).hexdigest()[:12]}"
                  for i in range(0, len(data), 4096)]
    segments, clock = [], 0
    for seq, piece in enumerate(pieces):
        words = piece.split()
        duration = max(400, 320 * len(words))
        step = duration // max(1, len(words))
        segments.append({
            "seq": seq,
            "speaker_label": f"SPEAKER_{seq % 2 if diarize else 0}",
            "text": piece,
            "start_ms": clock,
            "end_ms": clock + duration,
            "confidence": round(0.5 + (sum(piece.encode()) % 50) / 100, 2),
            "words": [{"word": w, "start_ms": clock + i * step, "end_ms": clock + (i + 1) * step}
                      for i, w in enumerate(words)],
            "source": "batch",
            "is_final": True,
        })
        clock += duration
    return segments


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
    def answer(self, status, body=None):
        raw = b"" if body is None else json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(raw)))
        self.end_headers()
        self.wfile.write(raw)

    def read_json(self):
        try:
            return json.loads(read_body(self) or b"{}")
        except json.JSONDecodeError:
            return None

    def do_POST(self):
        claims = verify_token(self.headers.get("Authorization"))
        if claims is None:
            return self.answer(401, {"detail": "invalid service token"})
        body = self.read_json()
        if body is None:
            return self.answer(400, {"detail": "body is not JSON"})
        if self.path == "/v1/join-urls/parse":
            return self.answer(200, parse_join_url(body.get("url")))
        if self.path == "/v1/jobs/transcribe":
            if not body.get("audio_uri") or not body.get("request_id"):
                return self.answer(422, {"detail": "request_id and audio_uri are required"})
            tenant = claims.get("tenant_id")
            with LOCK:
                key = (tenant, body["request_id"])
                job_id = BY_REQUEST.get(key)
                if job_id is None:
                    job_id = uuid.uuid4().hex
                    BY_REQUEST[key] = job_id
                    JOBS[job_id] = {"tenant": tenant, "request": body, "step": 0}
                job = JOBS[job_id]
            return self.answer(202, {"job_id": job_id, "status": STEPS[job["step"]]})
        return self.answer(404, {"detail": "not found"})

    def do_GET(self):
        claims = verify_token(self.headers.get("Authorization"))
        if claims is None:
            return self.answer(401, {"detail": "invalid service token"})
        m = re.match(r"^/v1/jobs/([0-9a-f]+)$", self.path)
        if not m:
            return self.answer(404, {"detail": "not found"})
        with LOCK:
            job = JOBS.get(m.group(1))
            if job is None or job["tenant"] != claims.get("tenant_id"):
                return self.answer(404, {"detail": "job not found"})
            if job["step"] < len(STEPS) - 1:
                job["step"] += 1
            status = STEPS[job["step"]]
            answer = {"job_id": m.group(1), "status": status, "result": None, "error": None}
            if status == "succeeded":
                if "result" not in job:
                    try:
                        job["result"] = segments_of(job["request"]["audio_uri"], job["request"].get("diarize"))
                    except OSError as ex:
                        job["error"] = f"cannot read recording: {ex.strerror}"
                if job.get("error"):
                    answer.update(status="failed", error=job["error"])
                else:
                    answer["result"] = job["result"]
        return self.answer(200, answer)

    def log_message(self, fmt, *args):
        sys.stderr.write("processing: " + fmt % args + "\n")


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
