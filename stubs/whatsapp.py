#!/usr/bin/env python3
"""Stand-in for the WhatsApp Cloud API (Graph API, abos.whatsapp.api-base-url, e.g. .../v21.0).

State in memory. A business phone number must first be configured here with its access token:
  POST /stub/phone-numbers   {"phone_number_id", "access_token", "display_phone_number", "verified_name"}
  GET  /stub/messages        messages sent so far, filtered by ?phone_number_id= and ?to=
The endpoints the back end calls:
  GET  /<version>/<phone_number_id>?fields=...   the number's details, if the Bearer token opens it
  POST /<version>/<phone_number_id>/messages     sends a text message: kept, answered with its wamid
A number that was not configured, or a token that is not the number's, gets Graph's OAuth error.
Usage: python3 whatsapp.py PORT
"""
import hashlib
import json
import re
import sys
import threading
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

NUMBERS = {}    # phone_number_id -> {"access_token", "display_phone_number", "verified_name"}
MESSAGES = []   # sent messages, oldest first
LOCK = threading.Lock()


def graph_error(status, message, code):
    return status, {"error": {"message": message, "type": "OAuthException", "code": code}}


class Handler(BaseHTTPRequestHandler):
    def read_json(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    break
                data += self.rfile.read(size)
                self.rfile.readline()
        else:
            data = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        return json.loads(data or b"{}")

    def authorize(self, phone_number_id):
        """Answers the number's record, or an error (status, body) when the token does not open it."""
        token = (self.headers.get("Authorization") or "").removeprefix("Bearer ").strip()
        with LOCK:
            number = NUMBERS.get(phone_number_id)
        if number is None:
            return None, graph_error(400, f"Unsupported request: object with ID '{phone_number_id}' does not exist", 100)
        if not token or token != number["access_token"]:
            return None, graph_error(401, "Invalid OAuth access token - Cannot parse access token", 190)
        return number, None

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        if url.path == "/stub/messages":
            with LOCK:
                found = [m for m in MESSAGES
                         if all(m[k] == query[k][0] for k in ("phone_number_id", "to") if k in query)]
            return self.send_json(200, {"data": found})
        m = re.fullmatch(r"/v[\d.]+/([^/]+)", url.path)
        if not m:
            return self.send_json(404, {"error": {"message": "Unknown path " + url.path}})
        number, error = self.authorize(m.group(1))
        if error:
            return self.send_json(*error)
        self.send_json(200, {"id": m.group(1), "display_phone_number": number["display_phone_number"],
                             "verified_name": number["verified_name"]})

    def do_POST(self):
        url = urlparse(self.path)
        try:
            body = self.read_json()
        except ValueError:
            return self.send_json(400, {"error": {"message": "Invalid JSON"}})
        if url.path == "/stub/phone-numbers":
            if not body.get("phone_number_id") or not body.get("access_token"):
                return self.send_json(400, {"error": {"message": "phone_number_id and access_token are required"}})
            record = {"access_token": body["access_token"],
                      "display_phone_number": body.get("display_phone_number") or body["phone_number_id"],
                      "verified_name": body.get("verified_name") or ""}
            with LOCK:
                NUMBERS[body["phone_number_id"]] = record
            return self.send_json(200, {"id": body["phone_number_id"], **record})
        m = re.fullmatch(r"/v[\d.]+/([^/]+)/messages", url.path)
        if not m:
            return self.send_json(404, {"error": {"message": "Unknown path " + url.path}})
        _, error = self.authorize(m.group(1))
        if error:
            return self.send_json(*error)
        to = str(body.get("to") or "")
        text = (body.get("text") or {}).get("body")
        if body.get("messaging_product") != "whatsapp" or not to or body.get("type") != "text" or not text:
            return self.send_json(400, {"error": {"message": "(#100) Invalid parameter", "code": 100}})
        wa_id = re.sub(r"\D", "", to)
        wamid = "wamid." + hashlib.sha1(f"{m.group(1)}|{to}|{text}|{time.time_ns()}".encode()).hexdigest()[:24]
        with LOCK:
            MESSAGES.append({"id": wamid, "phone_number_id": m.group(1), "to": to, "wa_id": wa_id,
                             "text": text, "timestamp": int(time.time())})
        self.send_json(200, {"messaging_product": "whatsapp",
                             "contacts": [{"input": to, "wa_id": wa_id}],
                             "messages": [{"id": wamid}]})

    def send_json(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("[whatsapp] " + (fmt % args) + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8006
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
