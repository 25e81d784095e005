#!/usr/bin/env python3
"""Stand-in for the Microsoft identity platform (OAuth 2.0 v2.0) and Microsoft Graph mail
(abos.oauth.microsoft.*).

Mailboxes live in memory, one per address; a sent message lands in every recipient's inbox here.
  GET  /{tenant}/oauth2/v2.0/authorize   consent: with login_hint=<address> it issues a code for that
                                         mailbox and redirects to redirect_uri?code=..&state=..;
                                         without one it shows a form asking for the address
  POST /{tenant}/oauth2/v2.0/token       form grant_type=authorization_code (code, redirect_uri,
                                         client_id, client_secret) -> access + refresh token;
                                         grant_type=refresh_token -> new access + refresh token
  POST /v1.0/me/sendMail                 {"message": {subject, body, toRecipients, ccRecipients},
                                         "saveToSentItems"} -> 202
  GET  /v1.0/me/mailFolders/{inbox|sentitems}/messages?$top=   -> {"value": [message]}
The Graph calls need "Authorization: Bearer <access token>". Usage: python3 microsoft_graph.py PORT
"""
import html
import json
import re
import secrets
import sys
import threading
import time
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

CODES = {}           # code -> {"client_id", "redirect_uri", "email"}
REFRESH_TOKENS = {}  # refresh token -> {"client_id", "email"}
ACCESS_TOKENS = {}   # access token -> {"email", "expires"}
FOLDERS = {}         # (email, folder) -> [message]
LOCK = threading.Lock()
TOKEN_TTL = 3600
OAUTH_PATH = re.compile(r"^/([^/]+)/oauth2/v2\.0/(authorize|token)$")
LIST_PATH = re.compile(r"^/v1\.0/me/mailFolders/([^/]+)/messages$")


class HttpError(Exception):
    def __init__(self, status, code, message):
        super().__init__(message)
        self.status = status
        self.code = code
        self.message = message


def folder(email, name):
    return FOLDERS.setdefault((email.lower(), name.lower()), [])


def addresses(recipients):
    result = []
    for r in recipients or []:
        address = ((r or {}).get("emailAddress") or {}).get("address")
        if not address:
            raise HttpError(400, "ErrorInvalidRecipients", "At least one recipient is not valid.")
        result.append(address)
    return result


def send_mail(sender, body):
    message = body.get("message") or {}
    to = addresses(message.get("toRecipients"))
    cc = addresses(message.get("ccRecipients"))
    if not to and not cc:
        raise HttpError(400, "ErrorInvalidRecipients", "At least one recipient is required.")
    now = time.strftime("%Y-%m-%dT%H:%M:%SZ", time.gmtime())
    conversation = secrets.token_urlsafe(12)
    base = {
        "conversationId": conversation,
        "subject": message.get("subject", ""),
        "body": {"contentType": (message.get("body") or {}).get("contentType", "Text"),
                 "content": (message.get("body") or {}).get("content", "")},
        "from": {"emailAddress": {"address": sender}},
        "toRecipients": [{"emailAddress": {"address": a}} for a in to],
        "ccRecipients": [{"emailAddress": {"address": a}} for a in cc],
        "sentDateTime": now,
        "receivedDateTime": now,
    }
    if body.get("saveToSentItems", True):
        folder(sender, "sentitems").append(dict(base, id=secrets.token_urlsafe(16), isRead=True))
    for address in dict.fromkeys(a.lower() for a in to + cc):
        folder(address, "inbox").append(dict(base, id=secrets.token_urlsafe(16), isRead=False))


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        sys.stderr.write("microsoft_graph: " + fmt % args + "\n")

    def answer(self, status, body):
        data = json.dumps(body).encode() if body is not None else b""
        self.send_response(status)
        if body is not None:
            self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def mailbox_owner(self):
        auth = self.headers.get("Authorization", "")
        entry = ACCESS_TOKENS.get(auth[7:] if auth.startswith("Bearer ") else None)
        if entry is None or entry["expires"] < time.time():
            raise HttpError(401, "InvalidAuthenticationToken", "Access token is empty or invalid.")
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
                oauth = OAUTH_PATH.match(url.path)
                if oauth and oauth.group(2) == "authorize":
                    return self.consent(query)
                listing = LIST_PATH.match(url.path)
                if listing:
                    email = self.mailbox_owner()
                    found = list(reversed(folder(email, listing.group(1))))
                    top = int(query.get("$top", 10))
                    return self.answer(200, {"value": found[:top]})
            raise HttpError(404, "ResourceNotFound", "Resource not found for the segment.")
        except HttpError as err:
            self.answer(err.status, {"error": {"code": err.code, "message": err.message}})

    def consent(self, query):
        for name in ("client_id", "redirect_uri", "response_type"):
            if not query.get(name):
                raise HttpError(400, "invalid_request", "The request must contain the '%s' parameter." % name)
        email = query.get("login_hint", "").strip().lower()
        if not email:
            # The identity platform would ask the user to sign in; here the address is asked for.
            hidden = "".join('<input type="hidden" name="%s" value="%s">' % (html.escape(k), html.escape(v))
                             for k, v in query.items())
            page = ("<html><body><form method=get>%s<label>Microsoft account address "
                    "<input name=login_hint></label> <button>Accept</button></form></body></html>" % hidden).encode()
            self.send_response(200)
            self.send_header("Content-Type", "text/html")
            self.send_header("Content-Length", str(len(page)))
            self.end_headers()
            self.wfile.write(page)
            return
        code = "M." + secrets.token_urlsafe(24)
        CODES[code] = {"client_id": query["client_id"], "redirect_uri": query["redirect_uri"], "email": email}
        params = {"code": code}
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
                oauth = OAUTH_PATH.match(url.path)
                if oauth and oauth.group(2) == "token":
                    form = dict(urllib.parse.parse_qsl(self.read_body()))
                    try:
                        return self.answer(200, self.token(form))
                    except HttpError as err:
                        return self.answer(err.status, {"error": err.code, "error_description": err.message})
                if url.path == "/v1.0/me/sendMail":
                    email = self.mailbox_owner()
                    try:
                        body = json.loads(self.read_body() or "{}")
                    except ValueError:
                        raise HttpError(400, "BadRequest", "Unable to read JSON request payload.")
                    send_mail(email, body)
                    return self.answer(202, None)
            raise HttpError(404, "ResourceNotFound", "Resource not found for the segment.")
        except HttpError as err:
            self.answer(err.status, {"error": {"code": err.code, "message": err.message}})

    def token(self, form):
        if not form.get("client_id") or not form.get("client_secret"):
            raise HttpError(401, "invalid_client", "AADSTS7000215: Invalid client secret provided.")
        grant = form.get("grant_type")
        if grant == "authorization_code":
            issued = CODES.pop(form.get("code", ""), None)
            if issued is None or issued["client_id"] != form["client_id"]:
                raise HttpError(400, "invalid_grant", "AADSTS70000: The provided authorization code is invalid.")
            if issued["redirect_uri"] != form.get("redirect_uri"):
                raise HttpError(400, "invalid_grant", "AADSTS50011: The redirect URI does not match.")
            return self.tokens(form["client_id"], issued["email"])
        if grant == "refresh_token":
            # The identity platform hands out a new refresh token too; the old one stays usable,
            # since callers may keep the first one they were given.
            held = REFRESH_TOKENS.get(form.get("refresh_token", ""))
            if held is None or held["client_id"] != form["client_id"]:
                raise HttpError(400, "invalid_grant", "AADSTS70008: The refresh token has expired or is invalid.")
            return self.tokens(held["client_id"], held["email"])
        raise HttpError(400, "unsupported_grant_type", "AADSTS70003: The grant type is not supported.")

    @staticmethod
    def tokens(client_id, email):
        access = "eyJ0eXAi." + secrets.token_urlsafe(32)
        refresh = "0.A" + secrets.token_urlsafe(32)
        ACCESS_TOKENS[access] = {"email": email, "expires": time.time() + TOKEN_TTL}
        REFRESH_TOKENS[refresh] = {"client_id": client_id, "email": email}
        return {"token_type": "Bearer", "expires_in": TOKEN_TTL, "access_token": access, "refresh_token": refresh,
                "scope": "https://graph.microsoft.com/Mail.Send https://graph.microsoft.com/Mail.Read"}


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8003
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
