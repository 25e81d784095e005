#!/usr/bin/env python3
"""Stand-in for Google's OAuth 2.0 server and the Gmail REST API (abos.oauth.google.*).

Mailboxes live in memory, one per address; a sent message lands in every recipient's box here.
  GET  /o/oauth2/v2/auth          consent: with login_hint=<address> it issues a code for that
                                  mailbox and redirects to redirect_uri?code=..&state=..; without
                                  one it shows a form asking for the address
  POST /token                     form grant_type=authorization_code (code, redirect_uri, client_id,
                                  client_secret) -> access + refresh token; grant_type=refresh_token
                                  -> a new access token
  POST /gmail/v1/users/me/messages/send          {"raw": base64url RFC 822} -> {"id", "threadId", "labelIds"}
  GET  /gmail/v1/users/me/messages?labelIds=&q=&maxResults=   -> {"messages": [{"id", "threadId"}], ...}
  GET  /gmail/v1/users/me/messages/{id}          -> {"id", "threadId", "snippet", "labelIds", "payload": {"headers"}}
The Gmail calls need "Authorization: Bearer <access token>". Usage: python3 google.py PORT
"""
import base64
import html
import json
import secrets
import sys
import threading
import time
import urllib.parse
from email import message_from_bytes
from email.utils import getaddresses
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

CODES = {}           # code -> {"client_id", "redirect_uri", "email"}
REFRESH_TOKENS = {}  # refresh token -> {"client_id", "email"}
ACCESS_TOKENS = {}   # access token -> email
MAILBOXES = {}       # email -> [message]
LOCK = threading.Lock()
TOKEN_TTL = 3600


class HttpError(Exception):
    def __init__(self, status, error, description):
        super().__init__(description)
        self.status = status
        self.error = error
        self.description = description


def box(email):
    return MAILBOXES.setdefault(email.lower(), [])


def body_text(msg):
    if msg.is_multipart():
        for part in msg.walk():
            if part.get_content_type() == "text/plain":
                return part.get_payload(decode=True).decode(part.get_content_charset() or "utf-8", "replace")
        return ""
    payload = msg.get_payload(decode=True) or b""
    return payload.decode(msg.get_content_charset() or "utf-8", "replace")


def send(sender, raw_b64):
    try:
        raw = base64.urlsafe_b64decode(raw_b64 + "=" * (-len(raw_b64) % 4))
    except Exception:
        raise HttpError(400, "invalidArgument", "raw is not base64url")
    msg = message_from_bytes(raw)
    recipients = [a for _, a in getaddresses(msg.get_all("To", []) + msg.get_all("Cc", [])) if a]
    if not recipients:
        raise HttpError(400, "invalidArgument", "Recipient address required")
    headers = [{"name": k, "value": str(v)} for k, v in msg.items()]
    if not msg.get("From"):
        headers.insert(0, {"name": "From", "value": sender})
    headers.append({"name": "Date", "value": time.strftime("%a, %d %b %Y %H:%M:%S +0000", time.gmtime())})
    text = body_text(msg)
    message_id = secrets.token_hex(8)
    base = {"threadId": message_id, "snippet": " ".join(text.split())[:200], "headers": headers,
            "internalDate": str(int(time.time() * 1000))}
    box(sender).append(dict(base, id=message_id, labelIds=["SENT"]))
    for address in dict.fromkeys(a.lower() for a in recipients):
        # Each copy gets its own id, as each Gmail mailbox numbers its messages itself.
        box(address).append(dict(base, id=secrets.token_hex(8), labelIds=["INBOX", "UNREAD"]))
    return {"id": message_id, "threadId": message_id, "labelIds": ["SENT"]}


def matches(message, query):
    text = " ".join(h["value"] for h in message["headers"]) + " " + message["snippet"]
    return all(word.lower() in text.lower() for word in query.split())


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        sys.stderr.write("google: " + fmt % args + "\n")

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def fail(self, err):
        self.answer(err.status, {"error": err.error, "error_description": err.description})

    def mailbox_owner(self):
        auth = self.headers.get("Authorization", "")
        token = auth[7:] if auth.startswith("Bearer ") else None
        entry = ACCESS_TOKENS.get(token)
        if entry is None or entry["expires"] < time.time():
            raise HttpError(401, "UNAUTHENTICATED", "Invalid or expired access token")
        return entry["email"]

    def read_body(self):
        if "chunked" in self.headers.get("Transfer-Encoding", "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return data.decode()
                data += self.rfile.read(size)
                self.rfile.readline()
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode() if length else ""

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        query = dict(urllib.parse.parse_qsl(url.query))
        try:
            with LOCK:
                if url.path == "/o/oauth2/v2/auth":
                    return self.consent(query)
                if url.path == "/gmail/v1/users/me/messages":
                    email = self.mailbox_owner()
                    found = list(reversed(box(email)))
                    if query.get("labelIds"):
                        found = [m for m in found if query["labelIds"] in m["labelIds"]]
                    if query.get("q"):
                        found = [m for m in found if matches(m, query["q"])]
                    found = found[:int(query.get("maxResults", 100))]
                    return self.answer(200, {"messages": [{"id": m["id"], "threadId": m["threadId"]} for m in found],
                                             "resultSizeEstimate": len(found)})
                if url.path.startswith("/gmail/v1/users/me/messages/"):
                    email = self.mailbox_owner()
                    wanted = url.path.rsplit("/", 1)[1]
                    for m in box(email):
                        if m["id"] == wanted:
                            return self.answer(200, {"id": m["id"], "threadId": m["threadId"], "snippet": m["snippet"],
                                                     "labelIds": m["labelIds"], "internalDate": m["internalDate"],
                                                     "payload": {"headers": m["headers"]}})
                    raise HttpError(404, "notFound", "Requested entity was not found.")
            raise HttpError(404, "notFound", "No such endpoint")
        except HttpError as err:
            self.fail(err)

    def consent(self, query):
        for name in ("client_id", "redirect_uri", "response_type"):
            if not query.get(name):
                raise HttpError(400, "invalid_request", "Missing required parameter: " + name)
        email = query.get("login_hint", "").strip().lower()
        if not email:
            # Google would let the user pick an account; here the address is asked for.
            hidden = "".join('<input type="hidden" name="%s" value="%s">' % (html.escape(k), html.escape(v))
                             for k, v in query.items())
            page = ("<html><body><form method=get>%s<label>Google account address "
                    "<input name=login_hint></label> <button>Allow</button></form></body></html>" % hidden).encode()
            self.send_response(200)
            self.send_header("Content-Type", "text/html")
            self.send_header("Content-Length", str(len(page)))
            self.end_headers()
            self.wfile.write(page)
            return
        code = "4/" + secrets.token_urlsafe(24)
        CODES[code] = {"client_id": query["client_id"], "redirect_uri": query["redirect_uri"], "email": email}
        params = {"code": code, "scope": query.get("scope", "")}
        if "state" in query:
            params["state"] = query["state"]
        sep = "&" if "?" in query["redirect_uri"] else "?"
        self.send_response(302)
        self.send_header("Location", query["redirect_uri"] + sep + urllib.parse.urlencode(params))
        self.send_header("Content-Length", "0")
        self.end_headers()

    def do_POST(self):
        url = urllib.parse.urlsplit(self.path)
        try:
            with LOCK:
                if url.path == "/token":
                    form = dict(urllib.parse.parse_qsl(self.read_body()))
                    return self.answer(200, self.token(form))
                if url.path == "/gmail/v1/users/me/messages/send":
                    email = self.mailbox_owner()
                    try:
                        body = json.loads(self.read_body() or "{}")
                    except ValueError:
                        raise HttpError(400, "invalidArgument", "Body is not JSON")
                    if not body.get("raw"):
                        raise HttpError(400, "invalidArgument", "'raw' RFC822 payload message string required")
                    return self.answer(200, send(email, body["raw"]))
            raise HttpError(404, "notFound", "No such endpoint")
        except HttpError as err:
            self.fail(err)

    def token(self, form):
        if not form.get("client_id") or not form.get("client_secret"):
            raise HttpError(401, "invalid_client", "The OAuth client was not found.")
        grant = form.get("grant_type")
        if grant == "authorization_code":
            issued = CODES.pop(form.get("code", ""), None)
            if issued is None or issued["client_id"] != form["client_id"]:
                raise HttpError(400, "invalid_grant", "Malformed auth code.")
            if issued["redirect_uri"] != form.get("redirect_uri"):
                raise HttpError(400, "redirect_uri_mismatch", "Bad Request")
            refresh = "1//" + secrets.token_urlsafe(32)
            REFRESH_TOKENS[refresh] = {"client_id": form["client_id"], "email": issued["email"]}
            answer = self.access(issued["email"])
            answer["refresh_token"] = refresh
            return answer
        if grant == "refresh_token":
            held = REFRESH_TOKENS.get(form.get("refresh_token", ""))
            if held is None or held["client_id"] != form["client_id"]:
                raise HttpError(400, "invalid_grant", "Token has been expired or revoked.")
            return self.access(held["email"])
        raise HttpError(400, "unsupported_grant_type", "Invalid grant_type: %s" % grant)

    @staticmethod
    def access(email):
        token = "ya29." + secrets.token_urlsafe(32)
        ACCESS_TOKENS[token] = {"email": email, "expires": time.time() + TOKEN_TTL}
        return {"access_token": token, "expires_in": TOKEN_TTL, "token_type": "Bearer",
                "scope": "https://www.googleapis.com/auth/gmail.send https://www.googleapis.com/auth/gmail.readonly"}


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8002
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
