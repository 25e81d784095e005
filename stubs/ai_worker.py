#!/usr/bin/env python3
"""Stand-in for the AI worker (abos.ai.worker.base-url, a FastAPI service calling OpenRouter models).

No model is loaded: every answer is derived from the request itself.
  POST /upload                  multipart "file": keeps the PDF in memory -> {"document_id"}
  POST /extract                 reads the kept PDF's text, answers {"job_id", "status"} and then posts
                                the extracted statement to webhook_url (X-Event PROCESS_AI_BANK_STATEMENT,
                                X-Webhook-Secret from AI_WEBHOOK_SECRET, default the dev secret)
  POST /email/draft-reply       a reply that quotes the incoming mail and answers its questions
  POST /email/summarize-thread  a summary built from the thread's lines
  POST /email/translate         word-by-word translation with a small glossary
  POST /projects/enhance-text   polishes the draft text, or drafts one from title and context
  POST /projects/generate-plan  a project whose items come from the brief's sentences
  POST /projects/convert-plan   a project whose item tree follows the outline of the pasted plan
Every request needs a non-blank api_key (401 otherwise). Usage: python3 ai_worker.py PORT
"""
import datetime
import hashlib
import json
import os
import re
import sys
import threading
import urllib.request
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

DEFAULT_MODEL = "openai/gpt-oss-20b:free"
WEBHOOK_SECRET = os.environ.get("AI_WEBHOOK_SECRET", "dev-only-ai-webhook-secret")

DOCUMENTS = {}   # document_id -> {"filename", "content"}
JOBS = {}        # job_id -> {"document_id", "status", "callback_status"}
LOCK = threading.Lock()


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status
        self.message = message


# ─── Text helpers ────────────────────────────────────────────────────────────

def sentences(text):
    parts = re.split(r"(?<=[.!?])\s+|\n+", text or "")
    return [p.strip(" -*\t") for p in parts if p.strip(" -*\t")]


def polish(text):
    text = re.sub(r"\s+", " ", text or "").strip()
    out = []
    for s in sentences(text):
        s = s[0].upper() + s[1:]
        if s[-1] not in ".!?":
            s += "."
        out.append(s)
    return " ".join(out)


def model_of(body):
    return body.get("model") or DEFAULT_MODEL


# ─── Email ───────────────────────────────────────────────────────────────────

def draft_reply(body):
    subject = body.get("subject") or ""
    incoming = body.get("incoming_body") or ""
    tone = (body.get("tone") or "").lower()
    greeting = "Dear sender," if tone in ("formal", "professional") else "Hi,"
    closing = "Kind regards" if tone in ("formal", "professional") else "Best"
    lines = [greeting, ""]
    about = f' about "{subject}"' if subject else ""
    lines.append(f"thank you for your message{about}.")
    questions = [s for s in sentences(incoming) if s.endswith("?")]
    for q in questions:
        lines.append(f"Regarding \"{q}\": I will look into this and come back to you.")
    if body.get("instructions"):
        lines.append(polish(body["instructions"]))
    lines += ["", closing, "", "> " + "\n> ".join(incoming.splitlines() or [""])]
    return {"reply_body": "\n".join(lines), "model_used": model_of(body)}


def summarize_thread(body):
    text = body.get("thread_text") or ""
    senders = re.findall(r"^From:\s*(.+)$", text, re.M)
    content = [l.strip() for l in text.splitlines()
               if l.strip() and not l.strip().startswith(">")
               and not re.match(r"^(From|To|Sent|Date|Subject|Cc):", l.strip())]
    points = []
    for line in content:
        for s in sentences(line):
            if s not in points:
                points.append(s)
    head = f"Thread of {len(senders)} message(s) from {', '.join(dict.fromkeys(senders))}." if senders \
        else f"Thread of {len(content)} line(s)."
    summary = head + "\n" + "\n".join("- " + p for p in points[:5])
    return {"summary": summary, "model_used": model_of(body)}


GLOSSARY = {
    "de": {"hello": "hallo", "hi": "hallo", "thank": "danke", "thanks": "danke", "you": "Sie",
           "yes": "ja", "no": "nein", "meeting": "Besprechung", "tomorrow": "morgen", "today": "heute",
           "invoice": "Rechnung", "please": "bitte", "the": "die", "and": "und", "is": "ist",
           "good": "gut", "morning": "Morgen", "week": "Woche", "offer": "Angebot"},
    "fr": {"hello": "bonjour", "hi": "salut", "thank": "merci", "thanks": "merci", "you": "vous",
           "yes": "oui", "no": "non", "meeting": "réunion", "tomorrow": "demain", "today": "aujourd'hui",
           "invoice": "facture", "please": "s'il vous plaît", "the": "le", "and": "et", "is": "est",
           "good": "bon", "morning": "matin", "week": "semaine", "offer": "offre"},
    "es": {"hello": "hola", "hi": "hola", "thank": "gracias", "thanks": "gracias", "you": "usted",
           "yes": "sí", "no": "no", "meeting": "reunión", "tomorrow": "mañana", "today": "hoy",
           "invoice": "factura", "please": "por favor", "the": "el", "and": "y", "is": "es",
           "good": "bueno", "morning": "mañana", "week": "semana", "offer": "oferta"},
}
LANGUAGE_CODES = {"german": "de", "deutsch": "de", "french": "fr", "français": "fr",
                  "spanish": "es", "español": "es"}


def translate(body):
    target = (body.get("target_language") or "").strip()
    if not target:
        raise HttpError(422, "target_language is required")
    code = LANGUAGE_CODES.get(target.lower(), target.lower()[:2])
    words = GLOSSARY.get(code, {})

    def swap(m):
        word = m.group(0)
        new = words.get(word.lower())
        if new is None:
            return word
        return new[0].upper() + new[1:] if word[0].isupper() else new

    translated = re.sub(r"[A-Za-z']+", swap, body.get("text") or "")
    return {"translated_text": translated, "model_used": model_of(body)}


# ─── Projects ────────────────────────────────────────────────────────────────

def enhance_text(body):
    item_type = body.get("item_type") or "item"
    title = (body.get("title") or "").strip()
    existing = (body.get("existing_description") or "").strip()
    context = (body.get("parent_context") or "").strip()
    if existing:
        description = polish(existing)
    else:
        description = f"This {item_type.lower()} covers {title or 'the work described'}."
        if context:
            description += f" It is part of {context.rstrip('.')}."
        description += f" Done when {title or 'it'} is delivered and reviewed."
    return {"description": description, "model_used": model_of(body)}


def plan_project(body, name_source, description):
    words = re.findall(r"\w+", name_source)
    return {
        "name": " ".join(words[:6]).title() or "New Project",
        "type": body.get("project_type"),
        "description": description,
        "priority": "High" if re.search(r"urgent|asap|critical", description, re.I) else "Medium",
        "start_date": datetime.date.today().isoformat(),
        "end_date": None,
    }


def plan_item(title, item_type, index, children=None):
    return {
        "title": title[:120],
        "type": item_type,
        "description": polish(title),
        "priority": "Medium",
        "estimate_hours": float(max(1, len(title.split()) // 2)),
        "due_date": (datetime.date.today() + datetime.timedelta(days=7 * (index + 1))).isoformat(),
        "children": children or [],
    }


def finish_plan(project, items, body):
    if items:
        project["end_date"] = max(i["due_date"] for i in items)
    return {"plan": {"project": project, "items": items}, "model_used": model_of(body)}


def generate_plan(body):
    brief = body.get("brief") or ""
    steps = sentences(brief)
    if not steps:
        raise HttpError(422, "brief is required")
    tasks = [plan_item(s, "Task", i) for i, s in enumerate(steps)]
    milestone = plan_item(f"Deliver {steps[0].rstrip('.')}", "Milestone", len(steps), tasks)
    return finish_plan(plan_project(body, steps[0], polish(brief)), [milestone], body)


def convert_plan(body):
    text = body.get("plan_text") or ""
    lines = [l for l in text.splitlines() if l.strip()]
    if not lines:
        raise HttpError(422, "plan_text is required")
    titled = lines[0].lstrip().startswith("#")
    title_line = lines[0].strip().lstrip("#").strip()
    roots, stack = [], []   # stack of (depth, item)
    heading_depth = None
    for index, raw in enumerate(lines[1:] if titled else lines):
        stripped = raw.lstrip()
        hashes = len(stripped) - len(stripped.lstrip("#"))
        if hashes:
            depth = heading_depth = hashes - (2 if titled else 1)
        else:
            base = heading_depth + 1 if heading_depth is not None else 0
            depth = base + (len(raw) - len(stripped)) // 2
        label = re.sub(r"^(#+|[-*\u2022]|\d+[.)])\s*", "", stripped).strip()
        while stack and stack[-1][0] >= depth:
            stack.pop()
        item = plan_item(label, "Task" if stack else "Milestone", index)
        (stack[-1][1]["children"] if stack else roots).append(item)
        stack.append((depth, item))
    for root in roots:
        if not root["children"]:
            root["type"] = "Task"
    return finish_plan(plan_project(body, title_line, polish(title_line)), roots, body)


# ─── Bank statements ─────────────────────────────────────────────────────────

def parse_multipart(content_type, data):
    m = re.search(r'boundary="?([^";]+)"?', content_type or "")
    if not m:
        raise HttpError(400, "multipart boundary missing")
    boundary = ("--" + m.group(1)).encode()
    for part in data.split(boundary):
        head, sep, payload = part.partition(b"\r\n\r\n")
        if not sep or b'name="file"' not in head:
            continue
        fm = re.search(rb'filename="([^"]*)"', head)
        return (fm.group(1).decode() if fm else "upload.pdf"), payload.rsplit(b"\r\n", 1)[0]
    raise HttpError(400, "multipart part 'file' missing")


def pdf_text_lines(content):
    lines = []
    for m in re.finditer(rb"<<(.*?)>>\s*stream\r?\n(.*?)\r?\nendstream", content, re.S):
        stream = m.group(2)
        if b"FlateDecode" in m.group(1):
            try:
                stream = zlib.decompress(stream)
            except zlib.error:
                continue
        for op in re.finditer(rb"\[(.*?)\]\s*TJ|\(((?:\\.|[^\\)])*)\)\s*(?:Tj|')", stream, re.S):
            if op.group(1) is not None:
                parts = re.findall(rb"\(((?:\\.|[^\\)])*)\)", op.group(1))
                raw = b"".join(parts)
            else:
                raw = op.group(2)
            raw = re.sub(rb"\\([()\\])", rb"\1", raw)
            lines.append(raw.decode("latin-1").strip())
    if not lines:  # not a text PDF: fall back to the printable lines of the file
        lines = [l.strip() for l in content.decode("latin-1").splitlines() if l.strip()]
    return lines


def money(text):
    return round(float(text.replace(",", "")), 2)


def extract_statement(lines, request):
    fields = {}
    transactions = []
    for line in lines:
        kv = re.match(r"^(Account Holder|Account Number|Statement Period|Bank|Opening Balance|"
                      r"Closing Balance|Interest Rate)\s*:\s*(.+)$", line, re.I)
        if kv:
            fields[kv.group(1).lower()] = kv.group(2).strip()
            continue
        tx = re.match(r"^(\d{4}-\d{2}-\d{2})\s+(.+?)\s+(-?[\d,]+\.\d{2})$", line)
        if tx:
            amount = money(tx.group(3))
            description = tx.group(2).strip()
            transactions.append({
                "date": tx.group(1),
                "description": description,
                "vendor": description.split(" ")[0],
                "debit": -amount if amount < 0 else None,
                "credit": amount if amount >= 0 else None,
            })
    opening = fields.get("opening balance")
    closing = fields.get("closing balance")
    return {
        "accountHolder": fields.get("account holder"),
        "accountNumber": fields.get("account number"),
        "statementPeriod": fields.get("statement period") or request.get("statement_period"),
        "bankName": fields.get("bank") or request.get("bank_name"),
        "openingBalance": money(opening) if opening else None,
        "closingBalance": money(closing) if closing else None,
        "interestRate": money(fields["interest rate"].rstrip("%")) if fields.get("interest rate") else None,
        "transactions": transactions,
    }


def run_extraction(job_id, request, document):
    data = extract_statement(pdf_text_lines(document["content"]), request)
    body = {"processAiBankStatement": {
        "tenantId": request.get("tenant_id"),
        "userId": request.get("user_id"),
        "documentId": request.get("document_id"),
        "entityType": request.get("entity_type"),
        "entityId": request.get("entity_id"),
        "bankStatementData": data,
    }}
    req = urllib.request.Request(
        request["webhook_url"], data=json.dumps(body).encode(), method="POST",
        headers={"Content-Type": "application/json", "X-Event": "PROCESS_AI_BANK_STATEMENT",
                 "X-Webhook-Secret": WEBHOOK_SECRET, "X-Idempotency-Key": job_id})
    try:
        with urllib.request.urlopen(req, timeout=30) as resp:
            status = resp.status
    except urllib.error.HTTPError as ex:
        status = ex.code
    except OSError as ex:
        status = str(ex)
    with LOCK:
        JOBS[job_id]["status"] = "DELIVERED" if status == 202 or status == 200 else "FAILED"
        JOBS[job_id]["callback_status"] = status


def upload(handler):
    filename, content = parse_multipart(handler.headers.get("Content-Type"), handler.raw_body)
    if not content:
        raise HttpError(422, "file is empty")
    document_id = hashlib.sha256(content).hexdigest()[:12] + "-" + uuid.uuid4().hex[:8]
    with LOCK:
        DOCUMENTS[document_id] = {"filename": filename, "content": content}
    return {"document_id": document_id, "filename": filename, "size": len(content)}


def extract(body):
    with LOCK:
        document = DOCUMENTS.get(body.get("document_id"))
    if document is None:
        raise HttpError(404, f"document {body.get('document_id')} not found")
    if not body.get("webhook_url"):
        raise HttpError(422, "webhook_url is required")
    job_id = "job-" + uuid.uuid4().hex[:12]
    with LOCK:
        JOBS[job_id] = {"document_id": body.get("document_id"), "status": "QUEUED"}
    threading.Thread(target=run_extraction, args=(job_id, body, document), daemon=True).start()
    return {"job_id": job_id, "status": "QUEUED"}


JSON_ROUTES = {
    "/extract": extract,
    "/email/draft-reply": draft_reply,
    "/email/summarize-thread": summarize_thread,
    "/email/translate": translate,
    "/projects/enhance-text": enhance_text,
    "/projects/generate-plan": generate_plan,
    "/projects/convert-plan": convert_plan,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        try:
            self.raw_body = self.read_body()
            if self.path == "/upload":
                return self.send_json(200, upload(self))
            route = JSON_ROUTES.get(self.path)
            if route is None:
                raise HttpError(404, "unknown path " + self.path)
            body = json.loads(self.raw_body or b"{}")
            if not (body.get("api_key") or "").strip():
                raise HttpError(401, "api_key is required")
            self.send_json(200, route(body))
        except HttpError as ex:
            self.send_json(ex.status, {"detail": ex.message})
        except (ValueError, KeyError) as ex:
            self.send_json(400, {"detail": str(ex)})

    def read_body(self):
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            data = b""
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if size == 0:
                    self.rfile.readline()
                    return data
                data += self.rfile.read(size)
                self.rfile.readline()
        return self.rfile.read(int(self.headers.get("Content-Length") or 0))

    def send_json(self, status, payload):
        data = json.dumps(payload).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, fmt, *args):
        sys.stderr.write("[ai_worker] " + (fmt % args) + "\n")


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8000
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
