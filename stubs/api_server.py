#!/usr/bin/env python3
"""Stand-in for the app's API server, which can't be had here: a small working replacement of the
calls CynotiaApi makes, kept in memory. Python 3 standard library and the openssl command.

Usage: api_server.py PORT [DATA_FILE]   (PORT 0 picks a free port; it prints "listening on HOST:PORT")

It listens on 127.0.0.1 and answers requests whatever host they name, so the app's URLs stay as
written and reach it through the JVM's proxy settings (http.proxyHost/http.proxyPort and
https.proxyHost/https.proxyPort). An https request comes as a CONNECT tunnel, which it ends itself
with a certificate for the app's API hosts that it makes at start with openssl; it prints
"certificate PATH" so a client can trust it. It prints each request as "METHOD URL". Its starting
products, banners, offered version and any users come from DATA_FILE (default: data.json beside it).
It "sends" an SMS code by printing it. The heepay payment pages and the server's web pages are not
rebuilt.
"""
import json
import os
import random
import ssl
import subprocess
import sys
import tempfile
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 5
HOSTS = ("api.lending.example", "api.service.example")
USER_FIELDS = ("user_name", "heepay_no", "mobile", "token", "idno", "real_name", "coupon", "money")
ACCOUNT_FIELDS = ("yesterday_profit", "profit_rank", "bid_money", "money", "total_profit")


class State:
    def __init__(self, data):
        self.lock = threading.Lock()
        self.products = data.get("products", [])
        for p in self.products:
            p.setdefault("create_time", int(time.time()))
        self.banners = data.get("banners", [])
        self.version = data["version"]
        self.vcode_ttl = data.get("vcode_ttl", 300)
        self.users = {}
        self.tokens = {}
        self.vcodes = {}
        self.feedback = []
        for u in data.get("users", []):
            self.add_user(u["mobile"], u["password"], u)

    def add_user(self, mobile, password, fields=None):
        user = {"mobile": mobile, "password": password, "user_name": mobile, "heepay_no": "",
                "idno": "", "real_name": "", "coupon": 0, "money": 0, "yesterday_profit": 0,
                "profit_rank": 0, "bid_money": 0, "total_profit": 0}
        user.update(fields or {})
        self.users[mobile] = user
        if user.get("token"):
            self.tokens[user["token"]] = mobile
        return user

    def login(self, user):
        user["token"] = uuid.uuid4().hex
        self.tokens[user["token"]] = user["mobile"]
        return user

    def by_token(self, token):
        return self.users.get(self.tokens.get(token))

    def check_vcode(self, mobile, code):
        """0 when the code is right, else the error number: 1005 expired or none, 1006 wrong."""
        sent = self.vcodes.get(mobile)
        if sent is None or sent[1] < time.time():
            return 1005
        if sent[0] != code:
            return 1006
        del self.vcodes[mobile]
        return 0


def ok(data=None):
    return {"result": "ok", "error_no": 0, "data": data}


def error(no):
    return {"result": "error", "error_no": no, "data": None}


def pick(d, keys):
    return {k: d[k] for k in keys}


def handle(state, path, q, host):
    """Answers one API call; q holds the query and form parameters."""
    s = state
    if path == "user/checkmobile":
        return ok() if q.get("mobile") in s.users else error(1001)
    if path == "user/vcode":
        code = "%06d" % random.randrange(1000000)
        s.vcodes[q.get("mobile")] = (code, time.time() + s.vcode_ttl)
        print("SMS to %s: %s" % (q.get("mobile"), code), flush=True)
        return ok()
    if path == "user/register":
        if q.get("mobile") in s.users:
            return error(1003)
        no = s.check_vcode(q.get("mobile"), q.get("vcode"))
        if no:
            return error(no)
        user = s.login(s.add_user(q["mobile"], q.get("password")))
        return ok(pick(user, ("mobile", "token")))
    if path == "user/login":
        user = s.users.get(q.get("mobile"))
        if user is None:
            return error(1000)
        if user["password"] != q.get("password"):
            return error(1001)
        return ok(pick(s.login(user), USER_FIELDS))
    if path == "user/checklogin":
        user = s.by_token(q.get("token"))
        return ok(pick(user, USER_FIELDS)) if user else error(1000)
    if path == "user/changepassword":
        user = s.by_token(q.get("token"))
        if user is None:
            return error(1000)
        if user["password"] != q.get("password"):
            return error(1001)
        user["password"] = q.get("newpassword")
        return ok()
    if path == "user/resetpassword":
        user = s.users.get(q.get("mobile"))
        if user is None:
            return error(1003)
        no = s.check_vcode(q.get("mobile"), q.get("vcode"))
        if no:
            return error(no)
        user["password"] = q.get("password")
        return ok()
    if path == "feedback/add":
        s.feedback.append({"contact": q.get("contact"), "msg": q.get("msg")})
        print("feedback from %s: %s" % (q.get("contact"), q.get("msg")), flush=True)
        return ok()
    if path == "index/slider":
        return ok([dict(b, img="http://%s/img/%s" % (host, b["img"])) for b in s.banners])
    if path == "deal/getlist":
        page = max(int(q.get("page", 0)), 1)
        rows = s.products[(page - 1) * PAGE_SIZE:page * PAGE_SIZE]
        keys = ("id", "borrow_amount", "load_money", "name", "rate", "repay_time_type", "repay_time")
        return ok([pick(p, keys) for p in rows])
    if path == "deal/getdeal":
        for p in s.products:
            if str(p["id"]) == q.get("id"):
                return ok(dict(p, current_time=int(time.time())))
        return error(1000)
    if path == "deal/recommend":
        open_ = [p for p in s.products if p["load_money"] < p["borrow_amount"]]
        return ok(open_[0]) if open_ else error(1000)
    if path == "uc/info":
        user = s.by_token(q.get("token"))
        return ok(pick(user, ACCOUNT_FIELDS)) if user else error(1000)
    if path == "index/androidupdate":
        return ok(s.version)
    return None


class Handler(BaseHTTPRequestHandler):
    def answer(self, form):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        q.update({k: v[0] for k, v in parse_qs(form).items()})
        host = url.netloc or self.headers.get("Host", "")
        scheme = "https" if isinstance(self.connection, ssl.SSLSocket) else "http"
        print("%s %s://%s%s" % (self.command, scheme, host, url.path + ("?" + url.query if url.query else "")),
              flush=True)
        if url.path.startswith("/img/"):
            name = os.path.basename(url.path)
            file = os.path.join(HERE, "img", name)
            if os.path.isfile(file):
                return self.send(200, "image/png", open(file, "rb").read())
            return self.send(404, "text/plain", b"not found")
        path = url.path.split("/Home/", 1)[-1]
        with self.server.state.lock:
            reply = handle(self.server.state, path, q, host)
        if reply is None:
            return self.send(404, "text/plain", b"not found")
        self.send(200, "application/json; charset=utf-8", json.dumps(reply, ensure_ascii=False).encode())

    def send(self, code, kind, body):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.answer("")

    def do_CONNECT(self):
        """Opens an https tunnel and ends it here: the requests inside are answered as any other."""
        self.send_response(200)
        self.end_headers()
        self.wfile.flush()
        self.connection = self.server.tls.wrap_socket(self.connection, server_side=True)
        self.rfile = self.connection.makefile("rb")
        self.wfile = self.connection.makefile("wb")
        self.close_connection = False

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        self.answer(self.rfile.read(length).decode())

    def finish(self):
        super().finish()
        self.connection.close()  # an https tunnel's socket is not the one the server closes

    def log_message(self, format, *args):
        pass


def make_tls():
    """A new self-signed certificate for the app's API hosts, made with openssl, and its context."""
    folder = tempfile.mkdtemp(prefix="api_server_")
    cert, key = os.path.join(folder, "cert.pem"), os.path.join(folder, "key.pem")
    subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "3650",
                    "-subj", "/CN=" + HOSTS[0], "-addext", "subjectAltName=" + ",".join("DNS:" + h for h in HOSTS),
                    "-keyout", key, "-out", cert], check=True, capture_output=True)
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(cert, key)
    return tls, cert


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    data_file = sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, "data.json")
    with open(data_file, encoding="utf-8") as f:
        data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.state = State(data)
    server.tls, cert = make_tls()
    print("certificate %s" % cert, flush=True)
    print("listening on 127.0.0.1:%d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
