"""Stand-in for the Stripe API (api.stripe.com) as the web store's stripe-java SDK uses it.

The SDK creates Checkout Sessions here (POST /v1/checkout/sessions, form-encoded as Stripe's API
takes them). Every session starts open and unpaid, and stays so: nothing here ever pays one by
itself. Only a test's own call may settle one:

  POST /test/checkout/sessions/{id}/complete  {"webhookUrl": ..., "webhookSecret": ...}
      marks the session paid (with a new PaymentIntent id) and sends the signed
      checkout.session.completed event to webhookUrl, as Stripe would.
  POST /test/checkout/sessions/{id}/refund    {"webhookUrl": ..., "webhookSecret": ...}
      sends the signed charge.refunded event of the session's PaymentIntent.

Both answer the webhook's HTTP status and body. Events are signed like Stripe's
(Stripe-Signature: t=<unix time>,v1=<HMAC-SHA256 of "t.payload" with the secret>) and carry the API
version that the SDK announced when it created the session. State lives in memory.

Usage: python3 stubs/stripe.py PORT
"""
import hashlib
import hmac
import json
import re
import secrets
import sys
import time
import urllib.error
import urllib.request
from decimal import Decimal
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl

SESSIONS = {}


def parse_form(body):
    """Stripe's nested form keys (a[0][b]=1) as nested dicts and lists."""
    root = {}
    for key, value in parse_qsl(body, keep_blank_values=True):
        parts = re.findall(r"[^\[\]]+", key)
        node = root
        for i, part in enumerate(parts):
            last = i == len(parts) - 1
            if last:
                node[part] = value
            else:
                node = node.setdefault(part, {})
    return lists(root)


def lists(node):
    """Dicts whose keys are all digits become lists in index order."""
    if isinstance(node, dict):
        if node and all(k.isdigit() for k in node):
            return [lists(node[k]) for k in sorted(node, key=int)]
        return {k: lists(v) for k, v in node.items()}
    return node


def amount_total(line_items):
    total = Decimal(0)
    for item in line_items:
        price = item.get("price_data", {})
        unit = Decimal(price.get("unit_amount_decimal") or price.get("unit_amount") or "0")
        total += unit * int(item.get("quantity", "1"))
    return int(total.to_integral_value())


def new_id(prefix):
    return prefix + "_test_" + secrets.token_hex(12)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, fmt, *args):
        sys.stderr.write("[stripe] " + (fmt % args) + "\n")

    def answer(self, status, payload):
        body = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def error(self, status, message, kind="invalid_request_error"):
        self.answer(status, {"error": {"type": kind, "message": message}})

    def body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length).decode() if length else ""

    def do_POST(self):
        if self.path == "/v1/checkout/sessions":
            return self.create_session()
        match = re.fullmatch(r"/test/checkout/sessions/([^/]+)/(complete|refund)", self.path)
        if match:
            return self.settle(match.group(1), match.group(2))
        self.error(404, "Unrecognized request URL (POST: %s)" % self.path)

    def do_GET(self):
        match = re.fullmatch(r"/v1/checkout/sessions/([^/?]+)", self.path)
        if match and match.group(1) in SESSIONS:
            return self.answer(200, SESSIONS[match.group(1)]["session"])
        self.error(404, "No such checkout session: %s" % self.path)

    def create_session(self):
        auth = self.headers.get("Authorization", "")
        if not auth.startswith("Bearer ") or len(auth) <= len("Bearer "):
            return self.error(401, "You did not provide an API key.", "authentication_error")
        form = parse_form(self.body())
        line_items = form.get("line_items", [])
        if not line_items:
            return self.error(400, "line_items is required")
        session_id = new_id("cs")
        currency = line_items[0].get("price_data", {}).get("currency", "usd")
        session = {
            "id": session_id,
            "object": "checkout.session",
            "mode": form.get("mode", "payment"),
            "status": "open",
            "payment_status": "unpaid",
            "payment_intent": None,
            "amount_total": amount_total(line_items),
            "currency": currency,
            "customer_email": form.get("customer_email"),
            "success_url": form.get("success_url"),
            "cancel_url": form.get("cancel_url"),
            "expires_at": int(form.get("expires_at") or time.time() + 86400),
            "metadata": form.get("metadata", {}),
            "livemode": False,
            "created": int(time.time()),
            "url": "http://%s:%d/pay/%s" % (self.server.server_address[0], self.server.server_address[1], session_id),
        }
        SESSIONS[session_id] = {"session": session, "api_version": self.headers.get("Stripe-Version")}
        self.answer(200, session)

    def settle(self, session_id, action):
        entry = SESSIONS.get(session_id)
        if entry is None:
            return self.error(404, "No such checkout session: %s" % session_id)
        try:
            request = json.loads(self.body() or "{}")
        except ValueError:
            return self.error(400, "Body must be JSON")
        url, secret = request.get("webhookUrl"), request.get("webhookSecret")
        if not url or not secret:
            return self.error(400, "webhookUrl and webhookSecret are required")
        session = entry["session"]
        if action == "complete":
            if session["payment_status"] != "paid":
                session["payment_status"] = "paid"
                session["status"] = "complete"
                session["payment_intent"] = new_id("pi")
            event_type, data = "checkout.session.completed", session
        else:
            if session["payment_status"] != "paid":
                return self.error(400, "Session %s has no payment to refund" % session_id)
            event_type = "charge.refunded"
            data = {
                "id": new_id("ch"),
                "object": "charge",
                "amount": session["amount_total"],
                "amount_refunded": session["amount_total"],
                "currency": session["currency"],
                "payment_intent": session["payment_intent"],
                "refunded": True,
                "livemode": False,
            }
        status, text = self.send_event(url, secret, event_type, data, entry["api_version"])
        self.answer(200, {"webhookStatus": status, "webhookBody": text, "session": session})

    def send_event(self, url, secret, event_type, data, api_version):
        event = {
            "id": new_id("evt"),
            "object": "event",
            "api_version": api_version,
            "created": int(time.time()),
            "type": event_type,
            "livemode": False,
            "pending_webhooks": 1,
            "request": {"id": None, "idempotency_key": None},
            "data": {"object": data},
        }
        payload = json.dumps(event)
        stamp = str(int(time.time()))
        signature = hmac.new(secret.encode(), (stamp + "." + payload).encode(), hashlib.sha256).hexdigest()
        request = urllib.request.Request(url, data=payload.encode(), method="POST", headers={
            "Content-Type": "application/json; charset=utf-8",
            "Stripe-Signature": "t=%s,v1=%s" % (stamp, signature),
        })
        try:
            with urllib.request.urlopen(request, timeout=30) as response:
                return response.status, response.read().decode()
        except urllib.error.HTTPError as ex:
            return ex.code, ex.read().decode()


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8010
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
