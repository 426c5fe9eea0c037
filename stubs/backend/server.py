# Stand-in for the app's backend: the PHP endpoints that the app's URLs name (near.php, search.php,
# review.php, rate.php, autoFill.php, new_poi.php, event.php, ads.php, estate/estate.php,
# market/insert_items.php) and the pictures they point at. Python 3 standard library only.
# Start: python3 stubs/backend/server.py PORT  (binds 127.0.0.1:PORT, prints "listening on PORT").
# The app reaches it through the JVM's proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=PORT),
# so requests carry the whole URL. State lives in memory, seeded from seed.json; uploads go to a temp dir.
import atexit, base64, datetime, json, math, os, shutil, signal, sys, tempfile, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
UPLOADS = tempfile.mkdtemp(prefix='wain-uploads-')
atexit.register(shutil.rmtree, UPLOADS, True)
LOCK = threading.Lock()

with open(os.path.join(HERE, 'seed.json'), encoding='utf-8') as f:
    SEED = json.load(f)
AR = SEED['arabic']
PLACES, EVENTS, LISTINGS = SEED['places'], SEED['events'], SEED['listings']
REVIEWS, RATINGS, ADS = SEED['reviews'], SEED['ratings'], SEED['ads']
JOINS = []


def mean_text(values):
    m = sum(values) / len(values)
    return ('%.1f' % m).rstrip('0').rstrip('.')


def place(uid):
    return next((p for p in PLACES if p['uid'] == uid), None)


def set_rate(uid):
    rates = [float(r['rate']) for r in RATINGS if r['uid'] == uid]
    if rates:
        place(uid)['Rate'] = mean_text(rates)


def arabic(value, en, ar):
    # the Arabic field of an existing record with the same English value, else the English value
    return next((p[ar] for p in PLACES if p[en] == value), value)


for p in PLACES:
    p['Class_AR'], p['Subclass_AR'], p['Loc_Aname'] = AR[p['Class']], AR[p['Subclass']], AR[p['Loc_Name']]
    p['pic'] = json.dumps(p['pic'])
    set_rate(p['uid'])
for e in EVENTS:
    e.setdefault('Loc_name', e['place'])
    e.setdefault('sponser', e['organizer'])
for l in LISTINGS:
    l['photo'] = json.dumps(l['photo'])


def next_id(records, key):
    return str(max([int(r[key]) for r in records] + [0]) + 1)


def today():
    return datetime.date.today().isoformat()


def save_upload(host, name, b64):
    data = base64.b64decode(b64)  # characters outside the alphabet (newlines) are skipped
    ext = '.png' if data[:8] == b'\x89PNG\r\n\x1a\n' else '.jpg'
    with open(os.path.join(UPLOADS, name + ext), 'wb') as out:
        out.write(data)
    return host + '/uploads/' + name + ext


def num(text):
    try:
        return float(text)
    except (TypeError, ValueError):
        return None


# ---- endpoints: each takes (host, form) and returns a JSON-able value or a text ----

def near(host, q):
    lat, lon = num(q.get('Y')), num(q.get('X'))

    def dist(p):
        p1, p2 = math.radians(lat), math.radians(float(p['Y']))
        dp, dl = p2 - p1, math.radians(float(p['X']) - lon)
        a = math.sin(dp / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(dl / 2) ** 2
        return 2 * 6371000 * math.asin(math.sqrt(a))
    return {'data': sorted(PLACES, key=dist)[:10]}


def search(host, q):
    if host == 'poi-service.example':
        return {'data': [p for p in PLACES if p['uid'] == q.get('uid')]}
    found = PLACES
    if 'cat' in q:
        found = [p for p in found if q['cat'] in (p['Class'], p['Class_AR'])]
    if 'sub' in q:
        found = [p for p in found if q['sub'] in (p['Subclass'], p['Subclass_AR'])]
    if 'key' in q:
        k = q['key'].lower()
        found = [p for p in found if k in p['Name_E'].lower() or k in p['Name'].lower()]
    city = q.get('city', '').strip().lower()
    if city:
        found = [p for p in found if city in (p['Loc_Name'].lower(), p['Loc_Aname'].lower())]
    subs = []
    for p in found:
        if p['Subclass'] not in [s['Subclass'] for s in subs]:
            subs.append({'Subclass': p['Subclass'], 'Subclass_AR': p['Subclass_AR'], '0': p['0']})
    return {'sub_data': subs, 'data': found}


def rate(host, q):
    uid = q.get('uid')
    if place(uid) is None:
        return 'no place ' + str(uid)
    RATINGS[:] = [r for r in RATINGS if not (r['uid'] == uid and r['n'] == q.get('n'))]
    RATINGS.append({'n': q.get('n', ''), 'rate': q.get('rate', '0'), 'uid': uid})
    set_rate(uid)
    return 'rated ' + place(uid)['Name_E'] + ': ' + place(uid)['Rate']


def review(host, q):
    if host == 'app.example':
        r = next((r for r in REVIEWS if r['id'] == q.get('id')), None)
        field = {'like': 'like_no', 'dislike': 'dislike_no'}.get(q.get('vote'))
        if r is None or field is None:
            return 'no vote counted'
        r[field] = str(int(r[field]) + 1)
        return '%s counted: review %s now has %s' % (q['vote'], r['id'], r[field] + ' ' + q['vote'] + 's')
    uid = q.get('uid')
    if 'review' in q:
        user = q.get('user_id', '')
        url = next((r['url'] for r in REVIEWS if r['username'] == user), SEED['avatar'])
        REVIEWS.append({'id': next_id(REVIEWS, 'id'), 'uid': uid, 'username': user, 'date': today(),
                        'review': q['review'], 'like_no': '0', 'dislike_no': '0', 'url': url})
        return 'review added'
    return {'data': [r for r in REVIEWS if r['uid'] == uid]}


def auto_fill(host, q):
    t = q.get('term', '').lower()
    names = []
    for p in PLACES:
        if t in p['Name_E'].lower() and p['Name_E'] not in names:
            names.append(p['Name_E'])
    return names


def cities(host, q):
    out = []
    for p in PLACES:
        c = {'city': p['Loc_Name'], 'city_a': p['Loc_Aname']}
        if c not in out:
            out.append(c)
    return {'cities': out}


def event(host, q):
    if 'name' in q:
        e = {k: q.get(k, '') for k in ('name', 'organizer', 'kind', 'start_date', 'end_date', 'place',
                                       'phone', 'email', 'description', 'X', 'Y', 'user_id')}
        e.update(id=next_id(EVENTS, 'id'), Loc_name=e['place'], sponser=e['organizer'], insertion_date=today())
        e['photos'] = save_upload('events.example', 'event' + e['id'], q['photos']) if q.get('photos') else ''
        EVENTS.append(e)
        return 'event %s added' % e['id']
    if 'event_id' in q:
        e = next((e for e in EVENTS if e['id'] == q['event_id']), None)
        if e is None:
            return 'no event ' + q['event_id']
        j = {'user_id': q.get('user_id', ''), 'event_id': e['id']}
        if j not in JOINS:
            JOINS.append(j)
        return '%s joined %s (%d going)' % (j['user_id'], e['name'], sum(x['event_id'] == e['id'] for x in JOINS))
    if 'id' in q:
        return {'data': [e for e in EVENTS if e['id'] == q['id']]}
    return {'data': [e for e in EVENTS if 'type' not in q or e['kind'] == q['type']]}


def ads(host, q):
    return {'data': [{'photo': a} for a in ADS]}


def estate(host, q):
    if 'photo' in q:
        l = {k: q.get(k, '') for k in ('name', 'type', 'owner', 'phone1', 'phone2', 'area', 'X', 'Y',
                                       'description', 'rooms', 'bathrooms', 'price')}
        l.update(id=next_id(LISTINGS, 'id'), kitchens='0')
        shots = json.loads(q['photo'])['photo']
        l['photo'] = json.dumps([save_upload('listings.example', 'listing%s_%d' % (l['id'], i), b)
                                 for i, b in enumerate(shots)])
        LISTINGS.append(l)
        return 'listing %s added' % l['id']
    if 'id' in q:
        return {'data': [l for l in LISTINGS if l['id'] == q['id']]}
    lo, hi = q.get('price1', ''), q.get('price2', '')
    priced = not (lo == '0' and hi == '0')

    def fits(l):
        if l['type'] != q.get('type') or l['area'] != q.get('area'):
            return False
        for k in ('rooms', 'bathrooms'):
            if num(q.get(k)) is not None and (num(l[k]) or 0) < num(q[k]):
                return False
        price = num(l['price']) or 0
        return not priced or ((num(lo) is None or price >= num(lo)) and (num(hi) is None or price <= num(hi)))
    return {'data': [l for l in LISTINGS if fits(l)]}


def insert_item(host, q):
    p = {k: q.get(k, '') for k in ('Name', 'Name_E', 'Class', 'Subclass', 'Loc_Name', 'Phone', 'Email',
                                   'Website', 'Details', 'X', 'Y', 'user_id')}
    p.update(Class_AR=arabic(p['Class'], 'Class', 'Class_AR'), Subclass_AR=arabic(p['Subclass'], 'Subclass', 'Subclass_AR'),
             Loc_Aname=arabic(p['Loc_Name'], 'Loc_Name', 'Loc_Aname'), Rate='0', uid=next_id(PLACES, 'uid'), pic='[]')
    p['img_path'] = save_upload('places.example', 'place' + p['uid'], q['photo']) if q.get('photo') else ''
    p['0'] = p['img_path']
    PLACES.append(p)
    return 'place %s added' % p['uid']


ROUTES = {'/near.php': near, '/search.php': search, '/rate.php': rate, '/review.php': review,
          '/autoFill.php': auto_fill, '/new_poi.php': cities, '/event.php': event, '/ads.php': ads,
          '/estate/estate.php': estate, '/market/insert_items.php': insert_item}
TYPES = {'.png': 'image/png', '.jpg': 'image/jpeg'}


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def answer(self, code, body, ctype):
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def handle_any(self):
        url = urlsplit(self.path)
        host = (url.hostname or self.headers.get('Host', '').split(':')[0]).lower()
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8') if length else ''
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        q.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        route = ROUTES.get(url.path)
        if route:
            with LOCK:
                out = route(host, q)
            if isinstance(out, str):
                return self.answer(200, out.encode('utf-8'), 'text/plain; charset=utf-8')
            return self.answer(200, json.dumps(out, ensure_ascii=False).encode('utf-8'),
                               'application/json; charset=utf-8')
        rel = os.path.normpath(url.path).lstrip('/')
        name = rel[len('uploads/'):] if rel.startswith('uploads/') else None
        path = os.path.join(UPLOADS, name) if name else os.path.join(FILES, rel)
        if rel.startswith('..') or '/' in (name or '') or not os.path.isfile(path):
            return self.answer(404, b'not found', 'text/plain; charset=utf-8')
        with open(path, 'rb') as f:
            self.answer(200, f.read(), TYPES.get(os.path.splitext(path)[1], 'application/octet-stream'))

    do_GET = do_POST = handle_any


if __name__ == '__main__':
    port = int(sys.argv[1])
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))  # so the upload dir is removed
    print('listening on %d' % port, flush=True)
    server.serve_forever()
