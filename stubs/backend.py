#!/usr/bin/env python3
# Stand-in for the app's web service (base path /Webservicesmb) and for its SMS gateway
# (/api/v3/sendsms/plain), with chef photos at /uploads/<file>. State lives in memory for one run,
# started from stubs/seed.json. Served over HTTPS with the self-signed certificate for 127.0.0.1 in
# stubs/tls/. Usage: python3 stubs/backend.py [port]   (default 8642)
# stdout: "backend: listening on 127.0.0.1:<port>", "OTP <phone> <code>", "SMS <GSM> <SMSText>",
# "SIGNUP <email> city=<city> city_areas=<city_areas>".
import hashlib, json, os, random, ssl, struct, sys, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

PORT = int(sys.argv[1]) if len(sys.argv) > 1 else 8642
HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, 'seed.json')) as f:
    DB = json.load(f)
DB['siteurl'] = DB['siteurl'].replace(':8642/', ':%d/' % PORT)
DB.update(otps={}, sms=[])
LOCK = threading.Lock()
CANCELLED = ('We are sorry to inform you that your order have been cancelled due to unavoidable reason. '
             'Please contact our Customer care for details. If you have already paid, you will get a full '
             'refund within 24 hours. Thank you.')


def log(line):
    print(line, flush=True)


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def next_id(rows, key):
    return str(max([int(r[key]) for r in rows] + [0]) + 1)


def find(rows, key, value):
    return next((r for r in rows if r[key] == value), None)


def pick(row, *keys):
    return {k: row.get(k, '') for k in keys}


def city(v):  # by id or by name
    return find(DB['cities'], 'city_id', v) or find(DB['cities'], 'city_name', v) or {}


def area(v):
    return find(DB['areas'], 'area_id', v) or find(DB['areas'], 'area', v) or {}


def chef(cid):
    return find(DB['chefs'], 'chef_id', cid)


def user_name(uid):
    return (find(DB['users'], 'user_id', uid) or {}).get('name', '')


def user_rates(cid):
    return {r['user_id']: float(r['rate']) for r in DB['ratings'] if r['chef_id'] == cid}


def ratings(cid):
    rates = list(user_rates(cid).values())
    return str(int(round(sum(rates) / len(rates)))) if rates else 'null'


def order(oid):
    return find(DB['orders'], 'orderid', oid)


def chef_json(c):
    out = {k: v for k, v in c.items() if k not in ('menu', 'hours', 'vat', 'payment_flag')}
    out.update(city_name=city(c['city']).get('city_name', ''), city_areas=c['area'],
               area=area(c['area']).get('area', ''), ratings=ratings(c['chef_id']))
    return out


# --- A. locations ---
def cities_all(a, p):
    return {'allcities': [pick(c, 'city_id', 'city_name') for c in DB['cities']]}


def cities_of_state(a, p):
    return {'allcities': [pick(c, 'city_id', 'city_name') for c in DB['cities'] if c['state'] == a[0]]}


def localities(a, p):
    return {'alllocalities': [pick(x, 'area_id', 'area') for x in DB['areas'] if x['city_id'] == p.get('id')]}


def states(a, p):
    return {'allstates': [{'c_id': s['id'], 'state': s['name']} for s in DB['states']]
            if a[0] == DB['country']['id'] else []}


# --- B. accounts ---
def signup(a, p):
    if any(u['email'].lower() == p.get('email', '').lower() for u in DB['users'] if u['user_type'] != 'guest_user'):
        return {'error': 'Email address already exist'}
    u = pick(p, 'name', 'email', 'password', 'phone', 'city', 'state', 'city_areas', 'country', 'createdt',
             'address', 'pincode')
    u.update(user_id=next_id(DB['users'], 'user_id'), user_type='Foodies')
    DB['users'].append(u)
    log('SIGNUP %s city=%s city_areas=%s' % (u.get('email', ''), u.get('city', ''), u.get('city_areas', '')))
    return {'success': 'Registered successfully'}


def check_login(a, p):
    for u in DB['users']:
        if u['user_type'] != 'guest_user' and u['email'].lower() == p.get('email', '').lower() \
                and u['password'] == p.get('password'):
            out = pick(u, 'user_id', 'user_type', 'email', 'name', 'phone')
            out.update(status='Registered', errormsg='')
            return out
    return {'errormsg': 'Email or Password is invalid.'}


def forgot_password(a, p):
    if any(u['email'].lower() == p.get('email', '').lower() for u in DB['users'] if u['user_type'] != 'guest_user'):
        return {'msg': 'A link to reset your password has been sent to your email'}
    return {'msg': 'Email address not registered'}


def guest(a, p):
    u = {'user_id': next_id(DB['users'], 'user_id'), 'user_type': 'guest_user', 'name': p.get('name', ''),
         'email': p.get('email', ''), 'phone': p.get('contactno', ''), 'password': '', 'createdt': now()}
    DB['users'].append(u)
    return {'success': 'User addded successfully', 'id': u['user_id']}


def generate_otp(a, p):
    phone = a[1]
    code = '%04d' % random.randint(0, 9999)
    DB['otps'][phone] = code
    log('OTP %s %s' % (phone, code))
    return {'status': 'success', 'msg': 'OTP sent'}


def verify_otp(a, p):
    if DB['otps'].get(a[1]) == a[2]:
        del DB['otps'][a[1]]
        return {'status': 'success', 'msg': 'OTP verified'}
    return {'status': 'failed', 'msg': 'Invalid OTP'}


# --- C. chefs, menus, reviews ---
def chefs_data(a, p):
    out = []
    for c in DB['chefs']:
        if p.get('city') not in (None, '', 'null') and c['city'] != p['city'] \
                or p.get('area') not in (None, '', 'null') and c['area'] != p['area'] \
                or p.get('cuisine') and p['cuisine'].lower() not in c['cuisine'].lower().split(','):
            continue
        j = chef_json(c)
        j['distance'] = '--'  # the app never sends a position (lat/long are the text null)
        j['preview_food'] = [{'item_name': m['item_name'], 'desc': m['item_desc'] or 'null', 'type': m['veg_id']}
                             for m in c['menu'][:3]]
        out.append(j)
    return {'siteurl': DB['siteurl'], 'chefsdata': out}


def menu(a, p):
    c = chef(a[0])
    return {'menuurl': DB['siteurl'], 'menus': c['menu'] if c else []}


def vat(a, p):
    c = chef(a[0])
    return {'vat': c['vat']} if c else {'msg': 'Chef not found'}


def chef_details(a, p):
    c = chef(a[0])
    return {'chefdata': chef_json(c)} if c else {'msg': 'Chef not found'}


def hours(a, p):
    c = chef(p.get('id', ''))
    return {'chefophrs': c['hours'] if c else []}


def reviews(a, p):
    cid = a[0]
    rates = user_rates(cid)
    return {'rating': [{'name': user_name(r['user_id']), 'rating': str(int(round(rates.get(r['user_id'], 0)))),
                        'review': r['comments'], 'createdt': r['createdt']}
                       for r in reversed(DB['reviews']) if r['chef_id'] == cid]}


def add_rating(a, p):
    DB['ratings'] = [r for r in DB['ratings'] if (r['chef_id'], r['user_id']) != (p.get('chef_id'), p.get('user_id'))]
    DB['ratings'].append(dict(pick(p, 'chef_id', 'user_id', 'rate', 'user_type'), createdt=now()))
    return {'msg': 'Rating added successfully'}


def add_comment(a, p):
    DB['reviews'].append(dict(pick(p, 'chef_id', 'user_id', 'comments'), createdt=now()))
    return {'msg': 'Thank you for your review'}


# --- D. addresses ---
def addresses(a, p):
    uid = a[0]
    return {'alladdress': [dict(x, foodiename=user_name(uid)) for x in DB['addresses'] if x['user_id'] == uid]}


def fill_address(x, p):
    x.update(pick(p, 'user_id', 'flat_no', 'apartment_name', 'lanmark', 'pincode', 'state', 'city', 'location',
                  'country'))
    x.update(city_name=city(x['city']).get('city_name', ''), area=area(x['location']).get('area', ''))


def add_address(a, p):
    if sum(x['user_id'] == p.get('user_id') for x in DB['addresses']) >= 3:
        return {'success': 'You can save at most 3 addresses'}
    x = {'add_id': next_id(DB['addresses'], 'add_id'), 'delivery_instructions': p.get('delivery_instructions', ''),
         'company_address': '', 'ofc_landmark': '', 'ofc_pincode': '', 'alternate_no': ''}
    fill_address(x, p)
    DB['addresses'].append(x)
    return {'success': 'Address addded successfully'}


def edit_address(a, p):
    x = find(DB['addresses'], 'add_id', p.get('id'))
    if not x:
        return {'success': 'Address not found'}
    fill_address(x, p)
    return {'success': 'Address updated successfully'}


def delete_address(a, p):
    x = find(DB['addresses'], 'add_id', a[0])
    if not x:
        return {'msg': 'Address not found'}
    DB['addresses'].remove(x)
    return {'msg': 'Address deleted successfully'}


# --- E. checkout ---
def payment_type(a, p):
    c = chef(a[0])
    return {'payment_type': [{'payment_flag': c['payment_flag']}] if c else []}


def time_slots(a, p):
    return {'timeslot': DB['timeslots']}


def promo(a, p):
    code = find(DB['promocodes'], 'code', a[0])
    return {'succmsg': 'Promo code applied successfully', 'amount': code['amount']} if code \
        else {'errmsg': 'Invalid promo code'}


def payu_hash(a, p):
    return {'hash': hashlib.sha512((p.get('hash_string', '') + DB['payu_salt']).encode()).hexdigest()}


def place_order(a, p):
    o = pick(p, 'userid', 'user_type', 'name', 'email', 'phone', 'chef_id', 'address_id', 'flat_no', 'apartment_name',
             'lanmark', 'pincode', 'state', 'country', 'delivery_type', 'delivery_time', 'delivery_instructions',
             'subtotal', 'vat', 'service_tax', 'final_total', 'payment_method', 'promocode', 'promocode_value')
    o.update(city_name=city(p.get('city', '')).get('city_name', p.get('city', '')),
             area=area(p.get('location', '')).get('area', p.get('location', '')))
    saved = find(DB['addresses'], 'add_id', p.get('address_id'))
    if saved:
        o.update(pick(saved, 'flat_no', 'apartment_name', 'lanmark', 'pincode', 'state', 'city_name', 'area'))
    o.update(orderid=next_id(DB['orders'], 'orderid'), orderfrom='M', order_date=now(), order_status='Pending',
             reason='', lines=[])
    ids, qtys, prices = (p.get(k, '').split(',') for k in ('item_id', 'item_qty', 'item_price'))
    items = {m['menuid']: m for c in DB['chefs'] for m in c['menu']}
    for i, q, pr in zip(ids, qtys, prices):
        if i:
            o['lines'].append({'item_id': i, 'item_name': items.get(i, {}).get('item_name', ''), 'item_qty': q,
                               'item_price': pr})
    DB['orders'].append(o)
    return {'msg': 'Order placed successfully', 'orderid': o['orderid']}


# --- F. after ordering ---
def order_status(a, p):
    o = order(a[0])
    return {'orderstatus': o['order_status'] if o else 'Invalid order'}


def sms_details(a, p):
    o = order(a[0])
    if not o:
        return {'smsdetails': []}
    d = pick(o, 'orderid', 'orderfrom', 'name', 'phone', 'final_total', 'delivery_time')
    c = chef(o['chef_id']) or {}
    d.update(name_of_setup=c.get('name_of_setup', ''), bistrophone=c.get('phone', ''))
    return {'smsdetails': [d]}


def track(a, p):
    o = order(p.get('orderid', ''))
    if not o:
        return {'status': 'Invalid order'}
    return {'status': CANCELLED if o['order_status'] == 'Order rejected by chef' else o['order_status']}


def order_list(a, p):
    mine = sorted((o for o in DB['orders'] if o['userid'] == a[0]), key=lambda o: -int(o['orderid']))
    return {'order_ids': [pick(o, 'orderid', 'orderfrom', 'order_date') for o in mine],
            'orderList': [pick(o, 'orderid', 'order_status') for o in mine]}


def order_details(a, p):
    o = order(a[0])
    if not o:
        return {'orderdetails': [], 'orderitemdetails': []}
    d = {k: v for k, v in o.items() if k != 'lines'}
    d['name_of_setup'] = (chef(o['chef_id']) or {}).get('name_of_setup', '')
    return {'orderdetails': [d], 'orderitemdetails': [
        {'item_id': x['item_id'], 'item_name': x['item_name'], 'item_qty': x['item_qty'],
         'fb_menu_item_amount': x['item_price']} for x in o['lines']]}


# --- G. chef side ---
def chef_counts(a, p):
    c = chef(a[0])
    if not c:
        return {'msg': 'Chef not found'}
    mine = [o['order_status'] for o in DB['orders'] if o['chef_id'] == c['chef_id']]
    j = chef_json(c)
    return {'chefdata': pick(j, 'name', 'city_name', 'area', 'name_of_setup'),
            'cntopenorders': {'cnt': str(sum(s in ('Pending', 'Order accepted by chef', 'Order in transit')
                                             for s in mine))},
            'cntcompletedrders': {'cnt': str(mine.count('Order delivered'))}}


def chef_orders_by_date(a, p):
    cid, day = a[0], a[1]
    return {'orderlist': [pick(o, 'orderid', 'orderfrom', 'order_status', 'order_date') for o in DB['orders']
                          if o['chef_id'] == cid and o['order_date'][:10] == day]}


def chef_order_lines(a, p):
    o = order(a[0])
    return {'orderlineitem': [{'item_name': x['item_name'], 'item_qty': x['item_qty'],
                               'item_price': str(int(round(float(x['item_price'] or 0))))}
                              for x in (o['lines'] if o else [])]}


def accept(a, p):
    o = order(a[1])
    if not o:
        return {'sucmsg': 'Order not found'}
    o['order_status'] = 'Order accepted by chef'
    return {'sucmsg': 'Order accepted'}


def reject(a, p):
    o = order(p.get('orderid', ''))
    if not o:
        return {'sucmsg': 'Order not found'}
    o.update(order_status='Order rejected by chef', reason=p.get('reason', ''))
    return {'sucmsg': 'Order rejected'}


ROUTES = {
    'getCitiesData1': cities_all, 'getLocalitiesByCity': localities, 'getStateData': states,
    'getCitiesData': cities_of_state, 'getSignupData': signup, 'check_login': check_login,
    'forgotpassword': forgot_password, 'ContinueAsGuest': guest, 'generateOTP': generate_otp,
    'verifyBySendOtp': verify_otp, 'getChefsdata': chefs_data, 'chefMenuDetails': menu, 'getVatValue': vat,
    'chefDetails': chef_details, 'chefOperationHours2': hours, 'chefReviewsRating': reviews,
    'addRatings': add_rating, 'addComments': add_comment, 'getFoodieAddress': addresses,
    'addAddress': add_address, 'editAddress': edit_address, 'deleteAddressByID': delete_address,
    'getChefPaymenttype': payment_type, 'showTimeSlots': time_slots, 'checkPromocode': promo,
    'orderPayUPayment': payu_hash, 'placeOrder': place_order, 'orderproccess': order_status,
    'getOrderStatus': order_status, 'getorderdetailsSMS': sms_details, 'trackOrder': track,
    'foodiesOrderListing': order_list, 'getOrderDetails': order_details, 'chefOrderDetailsData': chef_counts,
    'chefOrderDetailsByDate': chef_orders_by_date, 'chefOrderDetailsById': chef_order_lines,
    'updateOrderStatusAccepted': accept, 'updateOrderStatusRejected': reject,
}


def png(name):
    # one solid colour per file name, 48x48 RGB
    r, g, b = zlib.crc32(name.encode()).to_bytes(4, 'big')[:3]
    raw = (b'\x00' + bytes([r, g, b]) * 48) * 48

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', 48, 48, 8, 2, 0, 0, 0)) +
            chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_any()

    do_POST = do_GET

    def handle_any(self):
        path, _, query = self.path.partition('?')
        parts = [unquote(s) for s in path.split('/') if s]
        params = {k: v[0] for k, v in parse_qs(query, keep_blank_values=True).items()}
        length = int(self.headers.get('Content-Length') or 0)
        if length:
            body = self.rfile.read(length).decode('utf-8')
            params.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        if len(parts) == 2 and parts[0] == 'uploads':
            return self.send(200, png(parts[1]), 'image/png')
        with LOCK:
            if parts == ['api', 'v3', 'sendsms', 'plain']:
                DB['sms'].append(pick(params, 'user', 'password', 'sender', 'SMSText', 'type', 'GSM'))
                log('SMS %s %s' % (params.get('GSM', ''), params.get('SMSText', '').replace('\n', '\\n')))
                out = {'status': 'success', 'message_id': str(len(DB['sms']))}
            elif len(parts) >= 2 and parts[0] == 'Webservicesmb' and parts[1] in ROUTES:
                out = ROUTES[parts[1]](parts[2:] + ['', '', ''], params)  # missing path args read as ''
            else:
                return self.send(404, b'{"error":"Unknown request"}', 'application/json; charset=utf-8')
        self.send(200, json.dumps(out).encode(), 'application/json; charset=utf-8')

    def send(self, code, data, kind):
        self.send_response(code)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', PORT), Handler)
    tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    tls.load_cert_chain(os.path.join(HERE, 'tls', 'stand-in-cert.pem'), os.path.join(HERE, 'tls', 'stand-in-key.pem'))
    server.socket = tls.wrap_socket(server.socket, server_side=True)
    log('backend: listening on 127.0.0.1:%d' % PORT)
    server.serve_forever()
