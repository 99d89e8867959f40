# Stand-in for the ERP's XML-RPC server, written for tests and local runs of the
# handheld app (package melnora.mgpda). It is NOT the real server: it implements
# the 25 methods of shared/notes/protocol.md over a small JSON state, with the
# standard library only.
#
#   python3 stubs/server.py --host 127.0.0.1 --port 8070 --data DIR
#
# DIR/state.json is created from stubs/data.json on first start and rewritten
# after every call that changes something. Choices made where the protocol notes
# say UNDETERMINED are marked "CHOICE:" below and listed in stubs/README.md.

import argparse, base64, copy, datetime as dt, fnmatch, hashlib, json, os, re, sys, time, traceback
from xmlrpc.client import Binary, Fault
from xmlrpc.server import SimpleXMLRPCRequestHandler, SimpleXMLRPCServer

HERE = os.path.dirname(os.path.abspath(__file__))
CRLF = "\r\n"

# canonical type -> (type id, label in piece.write replies, stock sign, third-party section)
TYPES = {
    "FACTURE": (1, "FACTURE", -1, "Client"),
    "DEVIS": (2, "DEVIS", 0, "Client"),
    "COM.FOURNISSEUR": (3, "COMMANDE", 0, "Fournisseur"),
    "BL": (4, "BON DE LIVRAISON", -1, "Client"),
    "AVOIR": (5, "AVOIR", 1, "Client"),
    "TICKET": (6, "TICKET DE CAISSE", -1, "Client"),
    "MOUVEMENT": (7, "MOUVEMENT", 1, "Client"),
    "COM.CLIENT": (8, "COMMANDE CLIENT", 0, "Client"),
}
ALIASES = {"COM.CLILIVR": "COM.CLIENT", "COM.FOULIVR": "COM.FOURNISSEUR", "INVENTAIRE": "MOUVEMENT",
           "CAISSE": "TICKET", "COMMANDE FOURNISSEUR": "COM.FOURNISSEUR"}
# types whose open pieces are "orders in progress" -> their init.pda_alm / piece.echeance name
ALM = {"COM.CLIENT": "COM.CLILIVR", "COM.FOURNISSEUR": "COM.FOULIVR", "DEVIS": "DEVIS"}
# WSTRA_PIE codes of piece.write (order send) -> target type
# CHOICE: supplier orders (always WSTRA_PIE=6) become a MOUVEMENT that puts the goods in stock.
TRANSFORM_CLI = {"1": "FACTURE", "2": "BL", "3": "MOUVEMENT", "4": "TICKET"}
TRANSFORM_FOU = {"6": "MOUVEMENT"}
# status flags used by the "<n>=0" filters: 9 BL, 10 invoice, 11 payment, 12 closed,
# 18..21 the same "generated" flags, 22..27 pairs of them
FLAG_PAIRS = {22: (18, 19), 23: (18, 20), 24: (18, 21), 25: (19, 20), 26: (19, 21), 27: (20, 21)}
FLAGS_BY_TARGET = {"BL": (9, 18), "MOUVEMENT": (9, 18), "FACTURE": (9, 10, 18, 19),
                   "TICKET": (9, 10, 11, 18, 19, 20), "COM.CLIENT": ()}
ENTITIES = {"executant": ("Vendeur - Executant", "executants"), "client": ("Client", "customers"),
            "fournisseur": ("Fournisseur", "suppliers"), "article": ("Article", "products")}
LABEL_SECTIONS = ("Fournisseur", "Vendeur - Executant", "Famille", "Article", "Client")
# values of a piece line that |mask| items ask for
LINE_MASKS = {"REF ARTICLE": "code", "DESIGNATION ARTICLE": "designation", "DESIGNATION": "designation",
              "QTE": "qty", "PUNHT": "net_ht", "PUNTTC": "net_ttc", "REMISE": "remise",
              "COLSUPPLEMENT": "extra", "MONTANT HT": "total_ht"}
MASK_RE = re.compile(r"\|([^|]*)\||\[([^\]]*)\]")
DU_RE = re.compile(r"^DU\s+(\S+)\s+AU\s+(\S+)$", re.I)

S = {}              # the whole state (DIR/state.json)
STATE_PATH = ""
CUR_ADDR = ""       # address of the caller of the current request
SEEN = {}           # caller address -> last PDA number it used (memory only)
LAST_PDA = ["0"]

# ---------------------------------------------------------------- helpers
def txt(v, enc="utf-8"):
    """An argument as text: <base64> is decoded with enc (ISO-8859-1 as fallback)."""
    v = v.data if isinstance(v, Binary) else v
    if isinstance(v, (bytes, bytearray)):
        try:
            return bytes(v).decode(enc)
        except UnicodeDecodeError:
            return bytes(v).decode("latin-1")
    return "" if v is None else str(v)

def b64(text):
    return Binary(text.encode("latin-1", "replace"))

def _one_line_base64(self, out):
    # <base64> on one line, without the line breaks Python adds every 76 characters, so that
    # the client's decoder does not have to skip them.
    out.write("<value><base64>%s</base64></value>\n" % base64.b64encode(self.data).decode())

Binary.encode = _one_line_base64

def num(v, default=0.0):
    try:
        return float(str(v).strip().replace(",", "."))
    except ValueError:
        return default

def fmt(v, dec=None):
    if dec is not None and v != "" and v is not None:
        try:
            return f"{float(v):.{dec}f}"
        except (TypeError, ValueError):
            pass
    if isinstance(v, (int, float)):
        s = f"{v:.6f}".rstrip("0").rstrip(".")
        return "0" if s in ("", "-0") else s
    return "" if v is None else str(v)

def cell(v, dec=None):
    return re.sub(r"[;\r\n]", " ", fmt(v, dec))

def money(x):
    return f"{x:.2f}"

def norm_label(s):
    return " ".join(s.upper().split())

def pdate(s):
    s = str(s or "").strip()
    for f in ("%d/%m/%y", "%d/%m/%Y", "%Y-%m-%d"):
        try:
            return dt.datetime.strptime(s, f).date()
        except ValueError:
            pass
    return None

def d8(iso):
    return d.strftime("%d/%m/%y") if (d := pdate(iso)) else ""

def d10(iso):
    return d.strftime("%d/%m/%Y") if (d := pdate(iso)) else ""

def rel_date(v):
    """Seed dates 'J', 'J-3', 'J+2' are relative to the day the state is created."""
    m = re.fullmatch(r"J([+-]\d+)?", str(v or "J"))
    if m:
        return (dt.date.today() + dt.timedelta(days=int(m.group(1) or 0))).isoformat()
    return (pdate(v) or dt.date.today()).isoformat()

def parse_params(s):
    out = {}
    for tok in txt(s).split(";"):
        if tok.strip():
            k, _, v = tok.strip().partition("=")
            out[k.strip().upper()] = v.strip()
    return out

def pairs(format_, data):
    """format/data of the write methods: field number -> value (0 and empty items ignored)."""
    fs, ds = format_.split(";"), data.split(";")
    return {f.strip(): (ds[i].strip() if i < len(ds) else "")
            for i, f in enumerate(fs) if f.strip() not in ("", "0")}

def filter_items(filt):
    for item in txt(filt).split(";"):
        n, eq, v = item.strip().partition("=")
        n, v = (n.strip(), v.strip()) if eq else ("", item.strip())
        if v not in ("", "*"):
            yield n, v

def match_value(val, v):
    # CHOICE: "n=value" is a case-insensitive exact match ("2=<name>" too); * and ? are wildcards.
    m = DU_RE.match(v)
    if m:
        d, lo, hi = pdate(val), pdate(m.group(1)), pdate(m.group(2))
        return bool(d and lo and hi and lo <= d <= hi)
    val, v = fmt(val).strip().upper(), v.upper()
    if "*" in v or "?" in v:
        return fnmatch.fnmatchcase(val, v)
    return val == v or (v == "0" and val == "")

def parse_mask(inner):
    """'PUNHT..6' -> ('PUNHT', 6); 'REF ARTICLE......><' -> ('REF ARTICLE', None)."""
    s = inner.replace("><", "")
    m = re.search(r"\.(\d+)$", s)
    dec, s = (int(m.group(1)), s[:m.start() + 1]) if m else (None, s)
    return norm_label(s.rstrip(". ")), dec

def render(spec, num_fn, mask_fn):
    """One output row for a field list (protocol §4.5): numbers, |masks|, [masks], templates."""
    out = []
    for item in spec.split(";"):
        if MASK_RE.search(item):
            def sub(m):
                bracket = "|" if m.group(1) is not None else "["
                label, dec = parse_mask(m.group(1) if m.group(1) is not None else m.group(2))
                return cell(mask_fn(bracket, label), dec)
            out.append(MASK_RE.sub(sub, item).strip())
        elif item.strip().isdigit():
            out.append(cell(num_fn(item.strip())))
        else:
            # CHOICE: an empty item, or free text such as the order article formula, gives an empty column.
            out.append("")
    return ";".join(out)

def title_line(section, spec):
    labels = S["labels"].get(section, {})
    return ";".join(" ".join(parse_mask(a or b)[0] for a, b in MASK_RE.findall(i)) if MASK_RE.search(i) else
                    labels.get(i.strip(), f"CHAMP {i.strip()}") if i.strip().isdigit() else "" for i in spec.split(";"))

# ---------------------------------------------------------------- state
def save():
    tmp = STATE_PATH + ".tmp"
    with open(tmp, "w", encoding="utf-8") as f:
        json.dump(S, f, ensure_ascii=False, indent=1)
    os.replace(tmp, STATE_PATH)

def load(ddir, seed_path):
    global S, STATE_PATH
    os.makedirs(ddir, exist_ok=True)
    STATE_PATH = os.path.join(ddir, "state.json")
    fresh = not os.path.exists(STATE_PATH)
    with open(seed_path if fresh else STATE_PATH, encoding="utf-8") as f:
        S = json.load(f)
    for k, d in (("pdas", {}), ("alm", {}), ("files", {}), ("exports", {}), ("counters", {}),
                 ("print_log", []), ("macro_log", []), ("keyboard_log", []), ("pieces", [])):
        S.setdefault(k, d)
    for p in S["pieces"]:
        if fresh:
            p["date"] = rel_date(p.get("date"))
            p["delivery"] = rel_date(p.get("delivery") or p["date"])
        for k, d in (("lines", []), ("header", {}), ("flags", {}), ("pay", [0, 0, 0, 0]), ("status", ""),
                     ("stock_sign", 0), ("executant", ""), ("code", ""), ("name", ""), ("done", False)):
            p.setdefault(k, d)
    for t in TYPES:
        S["counters"].setdefault(t, max([p["number"] for p in S["pieces"] if p["type"] == t], default=0))
    for sec, key in ENTITIES.values():
        S["counters"].setdefault(sec, len(S[key]))
    for k in ALM.values():
        a = S["alm"].setdefault(k, {"age": 0, "locks": {}})
        a["age"] = a["age"] if a["age"] > 0 else int(time.time())
    if fresh:
        save()

def bump_age(typ):
    """The 'file age' of a type of orders in progress changes whenever its list changes."""
    if typ in ALM:
        a = S["alm"][ALM[typ]]
        a["age"] = max(a["age"] + 1, int(time.time()))

def see_pda(n):
    if (n := str(n).strip()) not in ("", "0", "-1"):
        SEEN[CUR_ADDR] = LAST_PDA[0] = n

def current_pda(P):
    # CHOICE: the app sends no PDA number with piece.write / piece.print, so the export records
    # go to a NUM_PDA=<n> token of params if any, else to the PDA last seen from the caller's
    # address (init.pda_numero, init.pda_alm, file.get FICH_EXP_AUT_* NUM_PDA=<n>), else the last one.
    return P.get("NUM_PDA") or SEEN.get(CUR_ADDR) or LAST_PDA[0]

# ---------------------------------------------------------------- records
def role(section, r):
    return S["roles"][section][r]

def find_rec(key, field, value):
    value = str(value).strip().upper()
    return next((r for r in S[key] if str(r.get(field, "")).strip().upper() == value), None)

def product(code):
    return find_rec("products", role("Article", "code"), code) if str(code).strip() else None

def vat_rate(prod):
    code = str(prod.get(role("Article", "vat"), "1")).split(".")[0] if prod else "1"
    return float(S["vat"].get(code, S["vat"].get("1", 0.0)))

def ordered_qty(code):
    return sum(l["qty"] for p in S["pieces"] if p["type"] == "COM.FOURNISSEUR" and not p["done"]
               for l in p["lines"] if l["code"] == code)

def rec_value(section, rec, f):
    if rec is None or not f:
        return ""
    if section == "Article":
        R = S["roles"]["Article"]
        if f == R["ordered"]:
            return ordered_qty(rec.get(R["code"]))
        ht_of = dict(zip(R["pv_ttc"], R["pv_ht"]), **{R["pa_ttc"]: R["pa_ht"]})
        if f in ht_of and rec.get(f, "") == "" and rec.get(ht_of[f], "") != "":
            return round(num(rec[ht_of[f]]) * (1 + vat_rate(rec) / 100), 4)
    return rec.get(f, "")

def mask_field(section, label):
    # CHOICE: a mask names a field by its label text (mg.labels), else by an alias in data.json "masks".
    L = norm_label(label)
    alias = next((v for k, v in S.get("masks", {}).get(section, {}).items() if norm_label(k) == L), None)
    return alias or next((k for k, v in S["labels"].get(section, {}).items() if norm_label(v) == L), None)

def third_party(p):
    section = TYPES[p["type"]][3]
    key = "suppliers" if section == "Fournisseur" else "customers"
    return section, find_rec(key, role(section, "code"), p["code"]) if p["code"] else None

def next_code(section, key):
    cf, n = role(section, "code"), S["counters"][section]
    while True:
        n += 1
        code = S["settings"]["code_formats"][section].format(n)
        if not find_rec(key, cf, code):
            S["counters"][section] = n
            return code

# ---------------------------------------------------------------- pieces
def norm_type(s):
    s = txt(s).strip().upper()
    if s.isdigit():   # a type id; 9 (inventory) is a MOUVEMENT
        s = next((t for t, v in TYPES.items() if v[0] == (7 if s == "9" else int(s))), s)
    s = ALIASES.get(s, s)
    t = s if s in TYPES else next((t for t, v in TYPES.items() if v[1] == s), None)
    if not t:
        raise Fault(13, f"TYPE DE PIECE INCONNU : {s}")
    return t

def find_piece(typ, number, fault=(11, "PIECE INEXISTANTE")):
    # CHOICE: numbers are unique per type, so the date argument is not needed to find a piece.
    m = re.match(r"\s*R?\s*(\d+)", txt(number))   # "R123" (remainder) and "123/2" give 123
    p = next((p for p in S["pieces"] if m and p["type"] == typ and p["number"] == int(m.group(1))), None)
    if p is None:
        raise Fault(fault[0], f"{fault[1]} : {typ} {txt(number).strip()}")
    return p

def new_piece(typ):
    S["counters"][typ] += 1
    day = dt.date.today().isoformat()
    p = {"type": typ, "number": S["counters"][typ], "date": day, "delivery": day, "code": "",
         "name": "", "executant": "", "pay": [0, 0, 0, 0], "lines": [], "header": {}, "flags": {},
         "status": "", "stock_sign": TYPES[typ][2], "done": False}
    S["pieces"].append(p)
    return p

def open_orders(typ):
    return [p for p in S["pieces"] if p["type"] == typ and typ in ALM and not p["done"]]

def give_position(p):
    if p["type"] in ALM and not p.get("pos"):
        p["pos"] = 1 + max([q.get("pos") or 0 for q in open_orders(p["type"])], default=0)
        bump_age(p["type"])

def close_order(p):
    if p["type"] in ALM:
        S["alm"][ALM[p["type"]]]["locks"].pop(str(p.get("pos")), None)
        bump_age(p["type"])

def net_ht(l):
    return l["pu_ht"] * (1 - l.get("remise", 0) / 100)

def totals(p):
    ht = sum(l["qty"] * net_ht(l) for l in p["lines"])
    tva = sum(l["qty"] * net_ht(l) * l.get("vat", 0) / 100 for l in p["lines"])
    return round(ht, 2), round(tva, 2), round(ht + tva, 2)

def apply_stock(p, factor):
    sign, sf = p.get("stock_sign", 0) * factor, role("Article", "stock")
    for l in p["lines"] if sign else []:
        if (prod := product(l["code"])) is not None:
            prod[sf] = round(num(prod.get(sf, 0)) + sign * l["qty"], 4)

def head_val(p, n):
    ht, tva, ttc = totals(p)
    vals = {"1": TYPES[p["type"]][1], "2": p["number"], "4": d10(p["date"]), "5": d10(p["delivery"]),
            "9": p["code"], "10": p["name"], "18": p["executant"],
            "55": money(ht), "61": money(tva), "62": money(ttc)}
    vals.update({k: money(v) for k, v in zip(("73", "74", "75", "76"), p["pay"])})
    return vals.get(n, "")

def line_value(l, bracket, label):
    """|mask| = value of the piece line first, [mask] = value of the article record first."""
    prod, f = product(l["code"]), mask_field("Article", label)
    if bracket == "[" and prod is not None and f:
        return rec_value("Article", prod, f)
    key = LINE_MASKS.get(label)
    if key:
        net = net_ht(l)
        return {"net_ht": round(net, 6), "net_ttc": round(net * (1 + l.get("vat", 0) / 100), 6),
                "total_ht": round(net * l["qty"], 2)}.get(key, l.get(key, ""))
    return rec_value("Article", prod, f) if prod is not None and f else ""

def line_num(l, n):
    # read numbers of a line = write numbers: 1 code, 2 designation, 3 quantity, 6 unit price HT, 7 discount
    return {"1": l["code"], "2": l["designation"], "3": l["qty"], "6": round(net_ht(l), 6),
            "7": l.get("remise", 0)}.get(n, "")

def piece_rows(p, pfields, lfields):
    sec, rec = third_party(p)
    return [render(pfields, lambda n: head_val(p, n), lambda b, lab: rec_value(sec, rec, mask_field(sec, lab)))] + \
        [render(lfields, lambda n: line_num(l, n), lambda b, lab: line_value(l, b, lab)) for l in p["lines"]]

def piece_match(p, filt, window):
    for n, v in filter_items(filt):
        k = int(n) if n.isdigit() else 0
        if DU_RE.match(v):
            # CHOICE: a DU..AU window applies to the piece date in piece.list and to the
            # delivery (due) date in piece.echeance, whatever field number carries it.
            if not match_value(p.get(window) or p["date"], v):
                return False
        elif (k in (9, 10, 11, 12, 18, 19, 20, 21) or k in FLAG_PAIRS) and v in ("0", "1"):
            on = all(p["flags"].get(str(x)) for x in FLAG_PAIRS.get(k, (k,)))
            if on != (v == "1"):
                return False
        elif not match_value(head_val(p, n), v):
            return False
    return True

def make_line(typ, r, ttc, mg_price, inv, old_lines):
    code, R = r.get("1", "").strip(), S["roles"]["Article"]
    prod, purchase = product(code), typ in ("COM.FOURNISSEUR", "MOUVEMENT")
    rate = vat_rate(prod)
    old = next((l for l in old_lines if l["code"] == code), None)
    if r.get("6", "") == "" or (mg_price and prod is not None):
        # no price sent (order preparation) or WSIMP_PRMG: keep the known price
        ttc = False
        price = old["pu_ht"] if old and not mg_price else \
            num(prod.get(R["pa_ht"] if purchase else R["pv_ht"][0], 0)) if prod is not None else 0.0
    else:
        price = num(r.get("6"))
    return {"code": code, "qty": num(r.get("3")), "vat": rate,
            "designation": r.get("2") or (prod or {}).get(R["designation"], "") or code,
            "pu_ht": round(price / (1 + rate / 100), 6) if ttc else price,
            "remise": 0.0 if inv else num(r.get("7"))}

def update_prices(p, P):
    """WSIMP_MAJPV / WSIMP_MAJPA: the piece's prices become the article's sale / purchase price."""
    R, buy = S["roles"]["Article"], p["type"] in ("COM.FOURNISSEUR", "MOUVEMENT")
    ht, ttc = (R["pa_ht"], R["pa_ttc"]) if buy else (R["pv_ht"][0], R["pv_ttc"][0])
    for l in p["lines"] if ("WSIMP_MAJPA" if buy else "WSIMP_MAJPV") in P else []:
        if (prod := product(l["code"])) is not None:
            prod[ht], prod[ttc] = round(l["pu_ht"], 4), round(l["pu_ht"] * (1 + vat_rate(prod) / 100), 4)

def write_document(typ, raw, number, head, rows, P):
    inv = raw == "INVENTAIRE" or "WSIMP_INV" in P
    if number:
        p = find_piece(typ, number)
        apply_stock(p, -1)
    else:
        p = new_piece(typ)
    old_lines = p["lines"]
    p["code"] = head.get("15") or head.get("9") or p["code"]
    sec, rec = third_party(p)
    if inv:
        p["inventory"] = True
        p["name"] = "INVENTAIRE " + (head.get("16") or p["code"])
    else:
        p["name"] = head.get("16") or (rec.get(role(sec, "name"), "") if rec else "") or p["name"] or p["code"]
    p["executant"] = head.get("18", p["executant"])
    if any(k in head for k in ("19", "20", "21", "22")):
        p["pay"] = [num(head.get(k)) for k in ("19", "20", "21", "22")]
    p["lines"] = [make_line(typ, r, P.get("TTC_SDF") == "1", "WSIMP_PRMG" in P, inv, old_lines) for r in rows]
    if not p["lines"]:
        raise Fault(9, "ERREUR DE CHARGEMENT : AUCUNE LIGNE")
    p["stock_sign"] = 0 if inv else TYPES[typ][2]
    if "REG_AUTO" in P and typ in ("FACTURE", "TICKET") and not any(p["pay"]):
        p["pay"][2] = totals(p)[2]   # CHOICE: automatic payment = cash for the whole amount
    if any(p["pay"]) and sum(p["pay"]) >= totals(p)[2] - 0.005:
        p["flags"].update({"11": 1, "20": 1})
        p["status"] = p["status"] or "Réglée"
    update_prices(p, P)
    apply_stock(p, 1)
    if typ in ALM:
        give_position(p)
        bump_age(typ)
    return p

def transform_order(typ, number, head, rows, P, tra):
    """Order (or quote) sent after preparation: make the target piece with the prepared quantities."""
    order = find_piece(typ, number, (9, "ERREUR DE CHARGEMENT"))
    if order["done"]:
        raise Fault(9, f"ERREUR DE CHARGEMENT : {typ} {order['number']} déjà transformée")
    target = (TRANSFORM_FOU if typ == "COM.FOURNISSEUR" else TRANSFORM_CLI).get(tra)
    if not target:
        raise Fault(10, f"TRANSFORMATION IMPOSSIBLE : WSTRA_PIE={tra}")
    left, last, tlines, rest = {}, {l["code"]: i for i, l in enumerate(order["lines"])}, [], []
    for r in rows:
        left[r["1"]] = left.get(r["1"], 0.0) + num(r.get("3"))
    for i, l in enumerate(order["lines"]):
        avail = max(left.get(l["code"], 0.0), 0.0)
        take = avail if last[l["code"]] == i else min(l["qty"], avail)
        left[l["code"]] = avail - take
        if take or "WSQV_OF" not in P:
            tlines.append(dict(l, qty=take))
        if l["qty"] - take > 0:
            rest.append(dict(l, qty=l["qty"] - take))
    for r in rows:   # prepared articles that are not in the order (replacements, additions)
        if left.get(r["1"], 0) > 0:
            tlines.append(make_line(typ, dict(r, **{"3": str(left.pop(r["1"]))}), False, False, False, []))
    if not any(l["qty"] for l in tlines):
        raise Fault(9, "ERREUR DE CHARGEMENT : aucune quantité préparée")
    t = new_piece(target)
    t.update(code=order["code"], name=order["name"], executant=head.get("18", order["executant"]),
             lines=tlines, origin=f"{TYPES[typ][1]} {order['number']}")
    if target == "MOUVEMENT" and typ != "COM.FOURNISSEUR":
        for l in t["lines"]:
            l["qty"] = -l["qty"]   # a customer order turned into a movement takes goods out
    if target == "TICKET":
        t["pay"][2] = totals(t)[2]
    apply_stock(t, 1)
    if rest and P.get("RELI_AUT") == "3" and "NOT_RELC" not in P and "NOT_RELI" not in P:
        r = new_piece(typ)
        r.update(code=order["code"], name=order["name"].replace(" Reliquat", "") + " Reliquat",
                 delivery=order["delivery"], header=dict(order["header"]), lines=rest,
                 origin=f"Reliquat de {order['number']}")
        give_position(r)
    close_order(order)
    if P.get("WSIMP_PIE") == "0":
        S["pieces"].remove(order)
    else:
        order["done"] = True
        order["status"] = f"Livrée ({TYPES[target][1]} {t['number']})"
        order["flags"].update({str(f): 1 for f in FLAGS_BY_TARGET[target] + (12, 21)})
    return t

def transform_pieces(typ, numbers, P, tid):
    """piece.print with typeTransform: build the target piece from the listed pieces."""
    srcs = [find_piece(typ, n) for n in numbers.split(",") if n.strip()]
    if not srcs:
        raise Fault(11, "PIECE INEXISTANTE : aucune pièce à transformer")
    if any(s["done"] for s in srcs):
        raise Fault(10, "TRANSFORMATION IMPOSSIBLE : pièce déjà transformée")
    if tid == "9" or "WSINV_LIV" in P:
        # inventory merge: the counted quantities become the stock, through one movement
        counted, sf = {}, role("Article", "stock")
        for s in srcs:
            for l in s["lines"]:
                counted.setdefault(l["code"], [0.0, l])[0] += l["qty"]
        t = new_piece("MOUVEMENT")
        t["name"] = "INVENTAIRE FUSION " + ",".join(str(s["number"]) for s in srcs)
        for code, (q, l) in counted.items():
            prod = product(code)
            diff = q - (num(prod.get(sf, 0)) if prod is not None else 0)
            t["lines"].append(dict(l, qty=round(diff, 4), remise=0))
        target = "MOUVEMENT"
    else:
        target = norm_type(tid)
        t = new_piece(target)
        for s in srcs:
            for l in s["lines"]:
                same = next((x for x in t["lines"] if x["code"] == l["code"] and x["pu_ht"] == l["pu_ht"]
                             and x.get("remise") == l.get("remise")), None)
                if same:
                    same["qty"] += l["qty"]
                else:
                    t["lines"].append(dict(l))
        t.update(code=srcs[0]["code"], name=srcs[0]["name"], executant=srcs[0]["executant"])
        if any(s["stock_sign"] for s in srcs):
            t["stock_sign"] = 0   # e.g. BL -> FACTURE: the goods already left with the BL
    t["origin"] = ", ".join(f"{TYPES[s['type']][1]} {s['number']}" for s in srcs)
    apply_stock(t, 1)
    give_position(t)
    for s in srcs:
        close_order(s)
        if "DEV_DETR" in P and s["type"] == "DEVIS":
            S["pieces"].remove(s)
        else:
            s["done"] = True
            s["status"] = ("Fusionné" if target == "MOUVEMENT" else "Transformé") + \
                f" ({TYPES[target][1]} {t['number']})"
            s["flags"].update({str(f): 1 for f in FLAGS_BY_TARGET.get(target, ())})
    return t

# ---------------------------------------------------------------- files, exports, PDF
def fkey(name):
    return txt(name).strip().replace("/", "\\").upper()

def put_file(name, data, append=False):
    f = S["files"].get(fkey(name))
    old = base64.b64decode(f["data"]) if (f and append) else b""
    S["files"][fkey(name)] = {"name": name.strip(), "data": base64.b64encode(old + data).decode(),
                              "mtime": int(time.time())}

def get_file(name):
    f = S["files"].get(fkey(name))
    return base64.b64decode(f["data"]) if f else None

def type_id(p):
    return 9 if p.get("inventory") else TYPES[p["type"]][0]

def export_csv(p, pda):
    """Every piece written is exported as CSV for the PDA (FICH_EXP_AUT_NAME / _CSV / _ALL)."""
    name = f"EXPORT\\{p['type'].replace('.', '_')}_{p['number']}.csv"
    rows = ["TYPE;NUMERO;DATE;CODE;NOM;REF ARTICLE;DESIGNATION;QTE;PU HT;REMISE;MONTANT HT"]
    for l in p["lines"]:
        rows.append(";".join(cell(v) for v in (
            TYPES[p["type"]][1], p["number"], d10(p["date"]), p["code"], p["name"], l["code"],
            l["designation"], l["qty"], round(net_ht(l), 4), l.get("remise", 0), money(net_ht(l) * l["qty"]))))
    put_file(name, CRLF.join(rows).encode("latin-1", "replace"))
    S["exports"][pda] = {"csv": name, "pdf": "", "number": p["number"], "date": d8(p["date"]), "type": type_id(p)}

def pdf_bytes(text_lines):
    """A minimal one-page PDF (Courier, WinAnsi) written by hand."""
    def esc(s):
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
    ops = ["BT", "/F1 9 Tf", "11 TL", "36 806 Td"] + [f"({esc(t)}) Tj T*" for t in text_lines[:70]] + ["ET"]
    stream = "\n".join(ops).encode("cp1252", "replace")
    objs = [b"<< /Type /Catalog /Pages 2 0 R >>",
            b"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            b"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] "
            b"/Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            b"<< /Type /Font /Subtype /Type1 /BaseFont /Courier /Encoding /WinAnsiEncoding >>",
            b"<< /Length %d >>\nstream\n" % len(stream) + stream + b"\nendstream"]
    out, offsets = b"%PDF-1.4\n%\xe2\xe3\xcf\xd3\n", []
    for i, o in enumerate(objs, 1):
        offsets.append(len(out))
        out += b"%d 0 obj\n" % i + o + b"\nendobj\n"
    xref = len(out)
    out += b"xref\n0 %d\n0000000000 65535 f \n" % (len(objs) + 1)
    out += b"".join(b"%010d 00000 n \n" % o for o in offsets)
    out += b"trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objs) + 1, xref)
    return out

def piece_pdf(p):
    (sec, rec), (ht, tva, ttc) = third_party(p), totals(p)
    rec = rec or {}
    lines = [f"{TYPES[p['type']][1]} N° {p['number']} du {d10(p['date'])}", "",
             f"{sec} : {p['code']}  {p['name']}"]
    lines += [" ".join(str(rec.get(k, "")) for k in ks).strip() for ks in (("3",), ("4",), ("5", "6"))]
    lines += ["", f"{'REF':<10} {'DESIGNATION':<30} {'QTE':>8} {'PU HT':>10} {'MONTANT HT':>11}", "-" * 73]
    for l in p["lines"]:
        lines.append(f"{l['code'][:10]:<10} {l['designation'][:30]:<30} {fmt(l['qty']):>8} "
                     f"{net_ht(l):>10.2f} {net_ht(l) * l['qty']:>11.2f}")
    lines += ["-" * 73, f"{'TOTAL HT':>61} {ht:>11.2f}", f"{'TVA':>61} {tva:>11.2f}",
              f"{'TOTAL TTC':>61} {ttc:>11.2f}"]
    return pdf_bytes(lines)

def make_pdf(p, printer, pda):
    """GED_REP=<dir with #NOM and #AN>: store the PDF and name it in FICH_EXP_AUT_ALL."""
    rep = printer.split("=", 1)[1].strip()
    name = re.sub(r'[\\/:*?"<>|;]', "", p["name"] or p["code"]).strip() or "SANS NOM"
    rep = rep.replace("#NOM", name).replace("#AN", (pdate(p["date"]) or dt.date.today()).strftime("%Y"))
    if rep and not rep.endswith("\\"):
        rep += "\\"
    path = f"{rep}{p['type'].replace('.', '_')}_{p['number']}.pdf"
    put_file(path, piece_pdf(p))
    rec = S["exports"].setdefault(pda, {"csv": ""})
    rec.update(pdf=path, number=p["number"], date=d8(p["date"]), type=type_id(p))
    return path

def log_print(p, model, printer):
    S["print_log"].append({"time": dt.datetime.now().isoformat(timespec="seconds"), "type": p["type"],
                           "number": p["number"], "model": model, "printer": printer})

# ---------------------------------------------------------------- the 25 methods
METHODS = {}

def rpc(name, writes=False):
    def deco(f):
        METHODS[name] = (f, writes)
        return f
    return deco

@rpc("mg.version")
def mg_version(flag=True):
    # CHOICE: the version is a plain integer string (>= MIN_MG_VERSION 5902); the boolean is ignored.
    return str(S["settings"]["version"])

@rpc("init.pda_numero", writes=True)
def init_pda_numero(device_id, _zero=0):
    dev = txt(device_id).strip()
    if not dev:
        raise Fault(3, "IDENTIFIANT DE PDA VIDE")
    if dev not in S["pdas"]:
        if len(S["pdas"]) >= int(S["settings"].get("max_devices", 10)):
            return -1
        S["pdas"][dev] = 1 + max(S["pdas"].values(), default=0)
    see_pda(S["pdas"][dev])
    return S["pdas"][dev]

@rpc("init.pda", writes=True)
def init_pda(device_id, _zero=0):
    # CHOICE: the older call answers 1 when refused (as the client reads it), otherwise the number.
    n = init_pda_numero(device_id)
    return 1 if n == -1 else n

@rpc("init.pda_alm", writes=True)
def init_pda_alm(piece_type, num_pda, mode, position, value):
    # CHOICE: Test_Ecriture is test-and-set; Ecriture stores the value ("" frees); FILEAGE only reads.
    a = S["alm"].setdefault(txt(piece_type).strip().upper(), {"age": int(time.time()), "locks": {}})
    pos, mode = str(int(num(txt(position)))), txt(mode).strip().upper()
    pda, val = txt(num_pda).strip(), txt(value).strip()
    see_pda(pda)
    held = a["locks"].get(pos) or "0"
    if mode == "ECRITURE" or (mode == "TEST_ECRITURE" and held in ("0", pda, val)):
        a["locks"][pos] = val
        held = val or "0"
    elif mode not in ("FILEAGE", "TEST_ECRITURE"):
        raise Fault(6, f"MODE D'ACCES INCONNU : {mode}")
    a["locks"] = {k: v for k, v in a["locks"].items() if v}
    return f"{held},{a['age']}"

@rpc("mg.labels")
def mg_labels(flag=True):
    return {sec: {code: b64(label) for code, label in S["labels"][sec].items()}
            for sec in LABEL_SECTIONS if sec in S["labels"]}

@rpc("mg.sites")
def mg_sites():
    # CHOICE: one "type;CODE" line per location, type in site/depot/society, no final CRLF.
    return b64(CRLF.join(f"{l['type']};{l['code']}" for l in S["locations"]))

@rpc("mg.imprimantes")
def mg_imprimantes(flag=False, add_none=False):
    # CHOICE: f0 is the printer id; with ajout_aucune a first line "0;Aucune"; the first boolean is ignored.
    return b64(CRLF.join((["0;Aucune"] if add_none else []) + [f"{p['id']};{p['name']}" for p in S["printers"]]))

def entity_read(kind, params, fields, start=0, count=0, filt="1=*", _fmt="TXT"):
    section, key = ENTITIES[kind]
    fields, filt = txt(fields) or "1", txt(filt) or "1=*"
    recs = [r for r in S[key] if all(match_value(rec_value(section, r, n), v) for n, v in filter_items(filt))]
    if not recs and kind == "fournisseur" and any(filter_items(filt)):
        raise Fault(4, "AUCUN FOURNISSEUR")
    start, count = max(int(start or 0), 0), int(count or 0)   # CHOICE: start is a 0-based offset
    recs = recs[start:start + count] if count > 0 else recs[start:]
    return b64(CRLF.join([title_line(section, fields)] + [entity_row(section, r, fields) for r in recs]))

def entity_row(section, rec, fields):
    return render(fields, lambda n: rec_value(section, rec, n),
                  lambda b, lab: rec_value(section, rec, mask_field(section, lab)))

def entity_write(kind, params, fields, _fmt, format_, data):
    # CHOICE: format numbers are the mg.labels field numbers; an existing code (field 1) is updated,
    # otherwise a record is created (new code from settings.code_formats when none is given).
    section, key = ENTITIES[kind]
    cf, fields = role(section, "code"), txt(fields) or "1"
    vals = pairs(txt(format_), txt(data))
    code = vals.pop(cf, "").strip()
    rec = find_rec(key, cf, code) if code else None
    if rec is None:
        name_f = S["roles"][section].get("name") or S["roles"][section].get("designation")
        if not vals.get(name_f):
            raise Fault(2, f"{S['labels'][section].get(name_f, 'NOM')} OBLIGATOIRE")
        rec = {cf: code or next_code(section, key)}
        S[key].append(rec)
    rec.update(vals)
    if section == "Article":   # keep HT and TTC prices consistent with the VAT code
        R = S["roles"]["Article"]
        k = 1 + vat_rate(rec) / 100
        for h, t in list(zip(R["pv_ht"], R["pv_ttc"])) + [(R["pa_ht"], R["pa_ttc"])]:
            if h in vals and t not in vals and vals[h] != "":
                rec[t] = round(num(vals[h]) * k, 4)
            elif t in vals and h not in vals and vals[t] != "":
                rec[h] = round(num(vals[t]) / k, 4)
    return b64(CRLF.join([title_line(section, fields), entity_row(section, rec, fields)]))

for _kind in ENTITIES:
    rpc(f"{_kind}.read")(lambda *a, _k=_kind: entity_read(_k, *a))
    if _kind != "executant":
        rpc(f"{_kind}.write", writes=True)(lambda *a, _k=_kind: entity_write(_k, *a))

@rpc("piece.list")
def piece_list(params, piece_type, filt="", _fmt="CSV"):
    P, typ = parse_params(params), norm_type(piece_type)
    ps = [p for p in S["pieces"] if p["type"] == typ and piece_match(p, txt(filt, "latin-1"), "date")]
    if typ == "MOUVEMENT" and P.get("WSINV_TYP") in ("1", "3"):
        ps = [p for p in ps if bool(p.get("inventory")) == (P["WSINV_TYP"] == "3")]
    rows = ["NUMERO;DATE;DATE LIVRAISON;NOM;CODE" + ";" * 14 + "STATUT;TOTAL TTC"]
    for p in sorted(ps, key=lambda p: p["number"]):
        cols = [p["number"], d8(p["date"]), d8(p["delivery"]), p["name"], p["code"]] + [""] * 13
        rows.append(";".join(cell(c) for c in cols + [p["status"], money(totals(p)[2])]))
    return b64(CRLF.join(rows))

@rpc("piece.read")
def piece_read(params, piece_type, number, date, piece_fields, line_fields, _fmt="CSV"):
    p = find_piece(norm_type(piece_type), number)
    return b64(CRLF.join(piece_rows(p, txt(piece_fields), txt(line_fields))))

@rpc("piece.write", writes=True)
def piece_write(params, piece_type, number, date, piece_fields, line_fields, _fmt, piece_format,
                piece_datas, line_format, *lines):
    P, raw = parse_params(params), txt(piece_type).strip().upper()
    typ, number = norm_type(raw), txt(number).strip().split("/")[0]
    head = pairs(txt(piece_format), txt(piece_datas, "latin-1"))
    rows = [r for r in (pairs(txt(line_format), txt(l, "latin-1")) for l in lines) if r.get("1", "").strip()]
    if P.get("WSTRA_PIE") and typ in ALM:
        p = transform_order(typ, number, head, rows, P, P["WSTRA_PIE"])
    else:
        p = write_document(typ, raw, number, head, rows, P)
    export_csv(p, current_pda(P))
    return b64(CRLF.join(piece_rows(p, txt(piece_fields) or "1;2;4", txt(line_fields) or "1")))

@rpc("piece.entete", writes=True)
def piece_entete(params, piece_type, number, date, fields, datas):
    # CHOICE: fields/datas are ";"-lists of equal length; header codes 1..14 (N° d'ordre, Entête 1..13).
    p = find_piece(norm_type(piece_type), number)
    p["header"].update(pairs(txt(fields), txt(datas, "latin-1")))
    bump_age(p["type"])
    return "OK"

@rpc("piece.echeance")
def piece_echeance(params, piece_type, filt="", _fmt="CSV"):
    # CHOICE (layout, §3.18): c0 number, c1 date, c2 delivery date, c3 name, c4 code, c5 total HT,
    # c6 total TTC, c7 type label, c8 line count, c9 N° d'ordre, c10-c12 Entête 1-3, c16 seller,
    # c17 executant, c18 status, c19 holding PDA (0 = none), c20 total HT, c21-c28 Entête 4-11,
    # c29 ALM position, c30 holding PDA again (title line: the file age): the order of
    # EcheanceEntity's fields (totalHT, posalm, npda) as GetEcheance.kt fills them. No rows: fault.
    typ = norm_type(piece_type)
    if typ not in ALM:
        raise Fault(13, f"TYPE DE PIECE INCONNU : {txt(piece_type)}")
    a = S["alm"][ALM[typ]]
    ps = [p for p in open_orders(typ) if piece_match(p, txt(filt, "latin-1"), "delivery")]
    if not ps:
        raise Fault(4, "AUCUNE ECHEANCE")
    names = ["NUMERO", "DATE", "DATE LIVRAISON", "NOM", "CODE", "TOTAL HT", "TOTAL TTC", "TYPE", "NB LIGNES",
             "N ORDRE", "ENTETE 1", "ENTETE 2", "ENTETE 3", "", "", "", "VENDEUR", "EXECUTANT", "STATUT", "PDA",
             "TOTAL HT"] + [f"ENTETE {i}" for i in range(4, 12)] + ["POSITION", str(a["age"])]
    rows = [";".join(names)]
    for p in sorted(ps, key=lambda p: (p["delivery"], p["number"])):
        ht, _, ttc = totals(p)
        h = p["header"]
        cols = ([p["number"], d8(p["date"]), d8(p["delivery"]), p["name"], p["code"], money(ht), money(ttc),
                 TYPES[p["type"]][1], len(p["lines"])] + [h.get(str(i), "") for i in range(1, 5)] + ["", "", ""]
                + [p.get("seller", ""), p["executant"], p["status"], a["locks"].get(str(p.get("pos")), "0"),
                   money(ht)] + [h.get(str(i), "") for i in range(5, 13)]
                + [p.get("pos") or 0, a["locks"].get(str(p.get("pos")), "0")])
        rows.append(";".join(cell(c) for c in cols))
    return b64(CRLF.join(rows))

@rpc("piece.print", writes=True)
def piece_print(params, piece_type, number, date, model, printer, type_transform=""):
    P, typ = parse_params(params), norm_type(piece_type)
    printer, tid, pda = txt(printer).strip(), txt(type_transform).strip(), current_pda(P)
    if tid:
        # CHOICE: for a transform, printer may be a GED_REP=… (PDF of the new piece), a printer
        # name (printed), or empty / "0" (nothing printed).
        p = transform_pieces(typ, txt(number), P, tid)
        export_csv(p, pda)
    else:
        p = find_piece(typ, number)
    if printer.upper() == "SUPPRIME" and not tid:
        apply_stock(p, -1)
        close_order(p)
        S["pieces"].remove(p)
        return "SUPPRIME"
    if printer.upper().startswith("GED_REP="):
        make_pdf(p, printer, pda)
    elif printer not in ("", "0"):
        log_print(p, txt(model), printer)
    return f"{TYPES[p['type']][1]};{p['number']};{d10(p['date'])}"

@rpc("macro.run", writes=True)
def macro_run(macro):
    # CHOICE: reads PI=<type id> and the number after "_F01", prints that piece, answers "OK".
    m = txt(macro, "latin-1")
    S["macro_log"].append({"time": dt.datetime.now().isoformat(timespec="seconds"), "macro": m})
    pi, no = re.search(r"\bPI=(\d+)", m), re.search(r"_F01(.*?)_Ret", m)
    if not (pi and no and no.group(1).strip()):
        raise Fault(17, "ERREUR MACRO : PI=<type> ou numéro de pièce absent")
    p = find_piece(norm_type(pi.group(1)), no.group(1))
    log_print(p, "MACRO", "MACRO")
    return "OK"

@rpc("file.get")
def file_get(name):
    name = txt(name, "latin-1").strip()
    m = re.match(r"FICH_EXP_AUT_(ALL|NAME|CSV)\s+NUM_PDA=(\S*)", name, re.I)
    if m:
        kind, pda = m.group(1).upper(), m.group(2)
        see_pda(pda)
        rec = S["exports"].get(pda) or {}
        if kind == "ALL":
            vals = [pda] + [str(rec.get(k, "")) for k in ("csv", "pdf", "number", "date", "type")]
            return b64(";".join(vals) if rec else "")
        return b64(rec.get("csv", "")) if kind == "NAME" else Binary(get_file(rec.get("csv", "")) or b"")
    m = re.match(r"FICH_EXP_AUT_KEYBOARD\s+(.*)$", name, re.I)
    if m:
        csv = re.split(r"\s+WSKB_", m.group(1))[0].strip()
        if get_file("FileToKeybord.on") is not None:
            return b64("EN COURS")
        if get_file(csv) is None:
            raise Fault(4, f"FICHIER INEXISTANT : {csv}")
        S["keyboard_log"].append({"time": dt.datetime.now().isoformat(timespec="seconds"), "request": name})
        save()
        return b64(csv)
    data = get_file(name)
    if data is None:
        raise Fault(4, f"FICHIER INEXISTANT : {name}")
    return Binary(data)

@rpc("file.send", writes=True)
def file_send(name, content, mode=1):
    # CHOICE: the reply is the number of bytes received; mode 2 appends, anything else replaces.
    data = content.data if isinstance(content, Binary) else txt(content).encode("latin-1", "replace")
    put_file(txt(name), data, append=int(mode) == 2)
    return len(data)

@rpc("file.exist")
def file_exist(name, _fmt="TXT"):
    # CHOICE: the two ints are the modification time (Unix seconds, GMT) and the local UTC offset in
    # seconds; the name may hold * and ? wildcards.
    pat, off = fkey(txt(name, "latin-1")), time.localtime().tm_gmtoff
    rows = ["Nom du fichier;Date;Decalage"]
    rows += [f"{f['name']};{f['mtime']};{off}" for k, f in sorted(S["files"].items()) if fnmatch.fnmatchcase(k, pat)]
    return b64(CRLF.join(rows))

@rpc("file.delete", writes=True)
def file_delete(name):
    if S["files"].pop(fkey(txt(name, "latin-1")), None) is None:
        raise Fault(4, f"FICHIER INEXISTANT : {txt(name, 'latin-1')}")
    return "OK"

# ---------------------------------------------------------------- server
class Handler(SimpleXMLRPCRequestHandler):
    rpc_paths = ("/", "/RPC2")

    def do_POST(self):
        global CUR_ADDR
        CUR_ADDR = self.client_address[0]
        super().do_POST()

class Server(SimpleXMLRPCServer):
    def _dispatch(self, method, params):
        global S
        stamp = f"{dt.datetime.now():%H:%M:%S} {CUR_ADDR} {method}"
        if method not in METHODS:
            print(stamp, "-> unknown method", file=sys.stderr)
            raise Fault(-32601, f"METHODE INCONNUE : {method}")
        fn, writes = METHODS[method]
        if len(params) < 2 or not any(u["user"] == txt(params[0]) and txt(params[1]).strip().lower() ==
                                      (u.get("md5") or hashlib.md5(u["password"].encode()).hexdigest())
                                      for u in S["users"]):
            print(stamp, "-> bad user or password", file=sys.stderr)
            raise Fault(1, "UTILISATEUR OU MOT DE PASSE INCORRECT")   # CHOICE: a bad login is a fault
        backup = copy.deepcopy(S) if writes else None
        try:
            result = fn(*params[2:])
        except Exception as e:
            if backup is not None:
                S = backup   # a failed call changes nothing
            if not isinstance(e, Fault):
                traceback.print_exc()
                e = Fault(18, f"ERREUR SERVEUR ({method}) : {type(e).__name__} {e}")
            print(stamp, "-> fault:", e.faultString, file=sys.stderr)
            raise e
        if writes:
            save()
        print(stamp, "-> ok", file=sys.stderr)
        return result

def main():
    ap = argparse.ArgumentParser(description="Stand-in XML-RPC server for the handheld app (tests, local runs).")
    ap.add_argument("--host", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=8070)
    ap.add_argument("--data", required=True, help="state directory (state.json is created from the seed)")
    ap.add_argument("--seed", default=os.path.join(HERE, "data.json"))
    a = ap.parse_args()
    load(a.data, a.seed)
    srv = Server((a.host, a.port), requestHandler=Handler, allow_none=True, logRequests=False, encoding="utf-8")
    print(f"stand-in server on http://{a.host}:{a.port}/  state: {STATE_PATH}", file=sys.stderr, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        srv.server_close()

if __name__ == "__main__":
    main()
