#!/usr/bin/env python3
"""Stand-in for the app's backend web services, for tests and local runs (not the real server).

It does the real work: signs in against the seeded accounts, stores what the app sends and answers
from what it holds. State starts from the seed file (backend-data.json beside this script unless
--data is given) and lives in memory only; a restart starts over from the seed.

    python3 stubs/backend.py [--port N] [--data FILE]     (port 0 = any free port, 127.0.0.1 only)

First stdout line: "listening on PORT". Every service answers POST (form-encoded, UTF-8; query-string
params are accepted too) under /backend1/ and /backend/; DownloadFile answers GET or POST with the
bytes of an attachment from files/ (beside the seed file, else beside this script).
Python 3 standard library only.
"""
import argparse, base64, datetime, json, mimetypes, os, secrets, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.Lock()
S = {}            # the whole state, filled by load()
TOKENS = {}       # session token -> civilId
SERVICES = {}
DECLINED = ("3", "5")
NO_USER = "المستخدم غير معروف"


def load(path):
    with open(path, encoding="utf-8") as f:
        S.update(json.load(f))
    for b in S["books"]:
        for k in ("supervisor_notes", "SUPER_APPROVE", "HEAD_APPROVE", "owner", "mailbox"):
            b.setdefault(k, None)
        b.setdefault("is_urgent", False)
        b.setdefault("state", "published")   # draft (unapproved) / unpublished / published
        b.setdefault("holders", {})          # civilId -> trans_notes of the book for that holder
        b.setdefault("received", [])         # civilIds that received it and may pass it on
        b.setdefault("attachments", [])
        b.setdefault("replies", [])
    S["data_dir"] = os.path.dirname(os.path.abspath(path))


def service(fn):
    SERVICES[fn.__name__.lower()] = fn
    return fn


def emp(cid):
    return next((e for e in S["employees"] if cid and e["civilId"] == cid), None)


def book(no):
    no = (no or "").strip()
    return next((b for b in S["books"] if b["book_no"] == no), None)


def dept_name(code):
    return next((d["name"] for d in S["departments"] if d["code"] == code), None)


def pdate(s):
    """'yyyy-MM-dd' (or a timestamp starting so, digits may lack padding) -> date, else None."""
    try:
        y, m, d = (int(x) for x in (s or "").split()[0].split("-"))
        return datetime.date(y, m, d)
    except (ValueError, IndexError):
        return None


def ptime(s):
    """'HH:mm' -> minutes, else None."""
    try:
        h, m = (int(x) for x in (s or "").strip().split(":")[:2])
        return h * 60 + m if 0 <= h < 24 and 0 <= m < 60 else None
    except ValueError:
        return None


def mine(key, cid):
    return [r for r in S[key] if r["civilId"] == cid]


def strip_cid(rows):
    return [{k: v for k, v in r.items() if k != "civilId"} for r in rows]


def in_row(b):
    return {k: b[k] for k in ("book_no", "sender", "subject", "date", "book_content")}


def unpub_row(b):
    return {k: b[k] for k in ("book_no", "sender", "subject", "book_content", "org_code",
                              "SUPER_APPROVE", "HEAD_APPROVE")}


def books_where(pred):
    return [b for b in S["books"] if pred(b)]


# ---------------------------------------------------------------- sign-in and people
@service
def GetRequestAuthHeaderToken(p, auth):
    e = emp(p.get("civilId"))
    user = pw = None
    if auth and auth[:6].lower() == "basic ":
        try:
            user, _, pw = base64.b64decode(auth[6:].strip()).decode("utf-8").partition(":")
        except ValueError:
            pass
    if not e or user != e["user"] or pw != e["password"]:
        return {"isValid": False, "status": None, "name": None}
    tok = secrets.token_hex(16)
    TOKENS[tok] = e["civilId"]
    return {"isValid": True, "status": tok, "name": e["name"]}


@service
def GetSenderNameAndDCode(p, _):
    e = emp(p.get("civilId"))
    return {"isValid": True, "Name": e["name"], "ORG": e["org"]} if e else \
        {"isValid": False, "Name": None, "ORG": None}


@service
def GetDepartmentList(p, _):
    return [{"department_name": d["name"], "department_code": d["code"]} for d in S["departments"]]


@service
def GetEmployeeList(p, _):
    code = p.get("departmentCode")
    return {"employee_list": [{"name": e["name"], "phone": e["phone"], "ava": e["ava"]}
                              for e in S["employees"] if e["org"] == code]}


@service
def FindEmployee(p, _):
    text = (p.get("name") or "").strip()
    return {"employee_list": [{"name": e["name"], "phone": e["phone"], "department": dept_name(e["org"]),
                               "ava": e["ava"]} for e in S["employees"] if text in e["name"]]}


@service
def getNameAndCivilid(p, _):
    me = emp(p.get("civilId"))
    return {"employeeNameCivilid_list": [{"name": e["name"], "civilId": e["civilId"]} for e in S["employees"]
                                         if me and e["org"] == me["org"] and e is not me]}


# ---------------------------------------------------------------- permissions, missions, vacations
@service
def GetPermissionList(p, _):
    rows = strip_cid(mine("permissions", p.get("civilId")))
    return {"available_permissions": bool(rows), "permission_list": rows}


def refusal(msg):
    return {"valid_permission": False, "error_message": msg}


@service
def AddNewPermission(p, _):
    if not emp(p.get("civilId")):
        return refusal(NO_USER)
    if not (p.get("typeCode") or "").strip() or not (p.get("timeIntervalCode") or "").strip():
        return refusal("الرجاء اختيار نوع الاستئذان والفترة")
    start, end, day = ptime(p.get("startTime")), ptime(p.get("endTime")), pdate(p.get("date"))
    if start is None or end is None:
        return refusal("الوقت غير صحيح")
    if end < start:
        return refusal("وقت النهاية قبل وقت البداية")
    if not day:
        return refusal("التاريخ غير صحيح")
    hm = lambda m: "%02d:%02d" % divmod(m, 60)
    S["permissions"].append({"civilId": p["civilId"], "date": day.isoformat(), "type_code": p["typeCode"].strip(),
                             "time_interval_code": p["timeIntervalCode"].strip(), "status_code": "1",
                             "start_time": hm(start), "end_time": hm(end)})
    return {"valid_permission": True, "error_message": None}


@service
def GetMissions(p, _):
    rows = strip_cid(mine("missions", p.get("civilId")))
    return {"available_mission": bool(rows), "mission_list": rows}


@service
def AddNewMission(p, _):
    if not emp(p.get("civilId")):
        return refusal(NO_USER)
    a, b = pdate(p.get("fromDate")), pdate(p.get("toDate"))
    if not a or not b:
        return refusal("التاريخ غير صحيح")
    if b < a:
        return refusal("تاريخ النهاية قبل تاريخ البداية")
    S["missions"].append({"civilId": p["civilId"], "FromDate": a.isoformat() + " 00:00:00",
                          "ToDate": b.isoformat() + " 00:00:00", "Approved": "0", "ReqCode": "1"})
    return {"valid_permission": True, "error_message": None}


@service
def GetVacations(p, _):
    rows = strip_cid(mine("vacations", p.get("civilId")))
    return {"available_vacations": bool(rows), "vacation_list": rows}


@service
def GetTracker(p, _):
    moves = sorted(mine("attendance", p.get("civilId")), key=lambda r: r["time"])
    days = {}
    for m in moves:
        days.setdefault(m["time"][:10], []).append(m)
    rows = []
    for day in sorted(days, reverse=True):
        first = days[day][0]["time"] + ".0"
        rows.append({"date": first, "isFromApp": "0", "eventId": "section", "time": first})
        rows += [{"date": m["time"] + ".0", "isFromApp": m["isFromApp"], "eventId": m["eventId"],
                  "time": m["time"] + ".0"} for m in days[day]]
    return {"tracker_list": rows}


@service
def GetStatistics(p, _):
    e = emp(p.get("civilId"))
    if not e:
        return {"isValid": False, "permissions_total": None, "permissions_used": None,
                "vacations_total": None, "vacations_used": None}
    today, minutes, days = datetime.date.today(), 0, 0
    for r in mine("permissions", e["civilId"]):
        d, s, t = pdate(r["date"]), ptime(r["start_time"]), ptime(r["end_time"])
        if d and (d.year, d.month) == (today.year, today.month) and r["status_code"] not in DECLINED \
                and s is not None and t is not None:
            minutes += t - s
    for r in mine("vacations", e["civilId"]):
        a, b = pdate(r["FromDate"]), pdate(r["ToDate"])
        if a and b and r["Status"] not in DECLINED:
            days += (b - a).days + 1
    return {"isValid": True, "permissions_total": int(e["permissions_total"]),
            "permissions_used": "%02d:%02d" % divmod(minutes, 60),
            "vacations_total": int(e["vacations_total"]), "vacations_used": str(days)}


# ---------------------------------------------------------------- books
@service
def AddLocalBook(p, _):
    e = emp(p.get("civilId"))
    if not e:
        return {"isValid": False, "Key": None}
    no = str(max([int(b["book_no"]) for b in S["books"] if b["book_no"].isdigit()] + [1000]) + 1)
    S["books"].append({"book_no": no, "date": datetime.date.today().isoformat(),
                       "sender": p.get("senderReceiverName") or e["name"], "subject": p.get("subBookSubject", ""),
                       "book_content": p.get("BookText", ""), "org_code": e["org"],
                       "to_org_code": p.get("ToORGCode") or None, "is_urgent": False, "supervisor_notes": None,
                       "SUPER_APPROVE": None, "HEAD_APPROVE": None, "state": "draft", "owner": e["civilId"],
                       "mailbox": None, "holders": {}, "received": [], "attachments": [], "replies": []})
    return {"isValid": True, "Key": no}


@service
def GetUnapprovedBooks(p, _):
    cid = p.get("civilId")
    rows = [{k: b[k] for k in ("book_no", "sender", "subject", "book_content")}
            for b in books_where(lambda b: emp(cid) and b["owner"] == cid and b["state"] == "draft")]
    return {"available_books": bool(rows), "book_list": rows}


@service
def UpdateUnapprovedBooks(p, _):
    if not emp(p.get("civilId")):
        return {"isValid": False, "message": NO_USER}
    b = book(p.get("book_no"))
    if not b or b["owner"] != p["civilId"] or b["state"] != "draft":
        return {"isValid": False, "message": "لا يمكن تعديل هذا الكتاب"}
    for k in ("subject", "book_content"):
        if k in p:
            b[k] = p[k]
    return {"isValid": True, "message": "تم الحفظ"}


@service
def MppEmployeesAuth(p, _):
    e = emp(p.get("civilId"))
    return {"isValid": bool(e), "Auth": e["auth"] if e else "0"}


@service
def GetEmpBooks(p, _):
    cid = p.get("civilId")
    known = emp(cid) is not None
    rows = [dict({k: b[k] for k in ("book_no", "date", "sender", "subject", "book_content", "supervisor_notes")},
                 is_urgent=bool(b["is_urgent"]), trans_notes=b["holders"][cid])
            for b in books_where(lambda b: known and cid in b["holders"])]
    staff = [{"name": e["name"], "civilId": e["civilId"]} for e in S["employees"] if known and e["manager"] == cid]
    return {"available_books": bool(rows), "book_list": rows, "emp_list": staff}


@service
def ReplayBook(p, _):
    if not emp(p.get("civilId")):
        return refusal(NO_USER)
    b, note = book(p.get("Book_No")), (p.get("Note") or "").strip()
    if not b:
        return refusal("الكتاب غير موجود")
    if not note:
        return refusal("الرجاء كتابة الرد")
    b["replies"].append({"civilId": p["civilId"], "note": note})
    return {"valid_permission": True, "error_message": None}


@service
def TransBooksToEmp(p, _):
    b, to, frm = book(p.get("bookNo")), emp(p.get("civilId")), emp(p.get("transCivilId"))
    if not b or not to or not frm:
        return {"valid_permission": False}
    b["holders"].pop(frm["civilId"], None)
    if frm["civilId"] in b["received"]:
        b["received"].remove(frm["civilId"])
    b["holders"][to["civilId"]] = (p.get("ToEmpNotes") or "").strip() or None
    return {"valid_permission": True}


@service
def GetEmpUnpublishedBooks(p, _):
    me = emp(p.get("civilId"))
    rows = [unpub_row(b) for b in books_where(lambda b: me and b["state"] == "unpublished"
                                              and b["org_code"] == me["org"])]
    return {"available_books": bool(rows), "book_list": rows}


@service
def SearchBookLogic(p, _):
    crit = {k: (p.get(k) or "").strip() for k in ("bookNo", "subject", "bookContent", "name", "orgCode")}
    crit = {k: v for k, v in crit.items() if v and v != "null"}

    def hit(b):
        return b["state"] == "unpublished" and all((
            crit.get("bookNo", b["book_no"]) == b["book_no"],
            crit.get("subject", "") in b["subject"],
            crit.get("bookContent", "") in b["book_content"],
            crit.get("name", "") in (b["sender"] or ""),
            crit.get("orgCode", b["org_code"]) == b["org_code"]))
    rows = [unpub_row(b) for b in books_where(hit)] if emp(p.get("civilId")) else []
    return {"available_books": bool(rows), "book_list": rows}


@service
def GetAttachments(p, _):
    if not emp(p.get("civilId")):
        return {"isValid": False, "available_books": False, "book_list": []}
    b = book(p.get("bookNo"))
    rows = [dict(a) for a in b["attachments"]] if b else []
    return {"isValid": True, "available_books": bool(rows), "book_list": rows}


@service
def GetInComingBookList(p, _):
    cid = p.get("civilId")
    rows = [in_row(b) for b in books_where(lambda b: emp(cid) and cid in b["received"])]
    return {"available_books": bool(rows), "book_list": rows}


def links(cid):
    return [m for m in S["mailboxes"] if emp(cid) and m["civilId"] == cid]


@service
def GetUsersFromCiviId(p, _):
    users = [m["user"] for m in links(p.get("civilId"))]
    return {"available_permissions": bool(users), "users": users}


@service
def GetPermissionForUserToRecieve(p, _):
    m = next((m for m in links(p.get("civilId")) if m["user"] == p.get("User")), None)
    return {"available_permissions": bool(m), "getStatus": int(m["status"]) if m else 0}


@service
def GetInComingBooksForUser(p, _):
    box = p.get("User")
    ok = any(m["user"] == box for m in links(p.get("civilId")))
    rows = [in_row(b) for b in books_where(lambda b: ok and b["mailbox"] == box)]
    return {"available_books": bool(rows), "book_list": rows}


@service
def RecieveIncomingBooks(p, _):
    e, b = emp(p.get("civilId")), book(p.get("bookNo"))
    if not e or not b or not b["mailbox"]:
        return {"available_permissions": False}
    b["mailbox"] = None
    if e["civilId"] not in b["received"]:
        b["received"].append(e["civilId"])
    return {"available_permissions": True}


# ---------------------------------------------------------------- HTTP
def attachment_path(p):
    name, ext = (p.get("filename") or "").strip(), (p.get("type") or "").strip()
    full = name + "." + ext if ext else name
    if not any(a["file"] == full for b in S["books"] for a in b["attachments"]):
        return None
    for d in (S["data_dir"], HERE):
        path = os.path.join(d, "files", full)
        if os.path.isfile(path):
            return path
    return None


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def reply_json(self, code, obj):
        self.send(code, json.dumps(obj, ensure_ascii=False).encode("utf-8"), "application/json; charset=utf-8")

    def handle_any(self):
        url = urlsplit(self.path)
        params = dict(parse_qsl(url.query, keep_blank_values=True, encoding="utf-8", errors="replace"))
        n = int(self.headers.get("Content-Length") or 0)
        if n:
            body = self.rfile.read(n).decode("utf-8", "replace")
            params.update(parse_qsl(body, keep_blank_values=True, encoding="utf-8", errors="replace"))
        parts = url.path.strip("/").split("/")
        if len(parts) != 2 or parts[0] not in ("backend1", "backend"):
            return self.reply_json(404, {"error": "unknown path"})
        name = parts[1].lower()
        with LOCK:
            if name == "downloadfile":
                path = attachment_path(params)
                if not path:
                    return self.reply_json(404, {"error": "unknown file"})
                with open(path, "rb") as f:
                    data = f.read()
                ctype = mimetypes.guess_type(path)[0] or "application/octet-stream"
                return self.send(200, data, ctype + ("; charset=utf-8" if ctype.startswith("text/") else ""))
            fn = SERVICES.get(name)
            if not fn:
                return self.reply_json(404, {"error": "unknown service"})
            try:
                result = fn(params, self.headers.get("Authorization"))
            except Exception as exc:  # a stand-in bug must not hang the app's request
                return self.reply_json(500, {"error": repr(exc)})
        self.reply_json(200, result)

    do_GET = do_POST = do_HEAD = handle_any


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's backend.")
    ap.add_argument("--port", type=int, default=8080)
    ap.add_argument("--data", default=os.path.join(HERE, "backend-data.json"))
    args = ap.parse_args()
    load(args.data)
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    server.daemon_threads = True
    print("listening on %d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    sys.exit(main())
