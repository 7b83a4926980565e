"""Stand-in for the school server's account endpoints (login, profile, user list, orders, registration, password mail).

State: store.data["users"] (id, username, password in the app's MD5Util.mmd5 form, role, fullname, email, product,
productOption, enrolledcourses, profile), store.data["orders"] and store.data["password_resets"]. No payment ever
reaches this server, so an order for a paid package is never registered.
"""
import datetime
import hashlib
import json
import re
import urllib.parse

from school_server import route

PROFILE_FIELDS = ('firstName', 'lastName', 'email', 'phone', 'age', 'gender', 'school', 'fatherName', 'fatherEmail',
                  'fatherPhone', 'motherName', 'motherEmail', 'motherPhone')
EMAIL = re.compile(r'^[^@\s]+@[^@\s]+\.[^@\s]+$')


def mmd5(text):
    """The app's MD5Util.mmd5: lower-case hex MD5 of the UTF-8 bytes."""
    return hashlib.md5(text.encode('utf-8')).hexdigest()


def find_user(store, **match):
    for user in store.data['users']:
        if all(str(user.get(k, '')).lower() == str(v).lower() for k, v in match.items()):
            return user
    return None


def registered_orders(store, user_id):
    return [o for o in store.data['orders'] if o.get('userid') == user_id and o['status'] == 'registered']


def profile_of(store, user):
    result = dict(user['profile'])
    result['id'] = str(user['id'])
    result['orderInfo'] = [{'date': o['date'], 'product': int(o['product']), 'productOption': o['productOption'],
                            'currencyCode': o['currencyCode']} for o in registered_orders(store, user['id'])]
    return {'result': result}


def course_list(user):
    return [dict(c) for c in user['enrolledcourses']]


@route('POST', r'/api/login\.php')
def login(store, match, query, body):
    # The app sends "username=NAME&password=MMD5", URL-encoded.
    form = dict(urllib.parse.parse_qsl(body))
    user = find_user(store, username=form.get('username', ''))
    if user is None or user['password'].lower() != form.get('password', '').lower():
        return 200, {'error': 1, 'errormsg': 'Incorrect user name or password'}
    return 200, {'error': 0,
                 'user': {'id': user['id'], 'fullname': user['fullname'], 'email': user['email'],
                          'product': user['product'], 'productOption': user['productOption'],
                          'enrolledcourses': course_list(user)},
                 'user_profile_info': profile_of(store, user)}


@route('GET', r'/api/get_users_profile\.php')
def get_profile(store, match, query, body):
    user = find_user(store, id=query.get('id', ''))
    if user is None:
        return 404, {'error': 1, 'errormsg': 'No such user'}
    return 200, profile_of(store, user)


@route('POST', r'/api/update_users_profile\.php')
def update_profile(store, match, query, body):
    change = json.loads(body or '{}')
    user = find_user(store, id=change.get('id', ''))
    if user is None:
        return 200, {'error': 1, 'msg': 'No such user'}
    profile = user['profile']
    if change.get('updateProfileType') == 1:
        profile['userName'] = change.get('userName', profile['userName'])
        # The app sends "" when the picture was not changed.
        if change.get('avatarPicture'):
            profile['avatarPicture'] = change['avatarPicture']
    else:
        email = change.get('email', profile['email'])
        if not EMAIL.match(email or ''):
            return 200, {'error': 1, 'msg': 'Invalid email address.'}
        for field in PROFILE_FIELDS:
            if field in change:
                profile[field] = change[field]
        user['email'] = profile['email']
        user['fullname'] = profile['firstName'] + ' ' + profile['lastName']
        if change.get('password'):
            user['password'] = mmd5(change['password'])
    return 200, {'error': 0, 'msg': 'Your profile has been updated.'}


@route('GET', r'/api/users\.php')
def users(store, match, query, body):
    return 200, [{'id': u['id'], 'username': u['username'], 'password': u['password'], 'fullname': u['fullname'],
                  'product': u['product'], 'productoption': u['productOption'], 'enrolledcourses': course_list(u)}
                 for u in store.data['users']]


@route('POST', r'/api/getorderinfo\.php')
def get_order_info(store, match, query, body):
    request = json.loads(body or '{}')
    info = request.get('registerInfo', {})
    product = str(info.get('product', ''))
    problems = {}
    if 'userid' in info:
        # An upgrade of an existing account.
        user = find_user(store, id=info['userid'])
        if user is None:
            problems['username'] = 'No such user.'
    else:
        user = None
        if not info.get('username'):
            problems['username'] = 'Username is required.'
        elif find_user(store, username=info['username']):
            problems['username'] = 'Username "%s" is already taken.' % info['username']
        if not EMAIL.match(info.get('email', '')):
            problems['email'] = 'Invalid email address.'
        elif find_user(store, email=info['email']):
            problems['email'] = 'Email "%s" is already registered.' % info['email']
    if product not in ('1', '2', '3', '4', '5'):
        problems.setdefault('username', 'Unknown package.')
    if problems:
        return 200, {'error': 1, 'form_validated': problems}
    orderid = max([o['orderid'] for o in store.data['orders']] + [0]) + 1
    store.data['orders'].append({'orderid': orderid, 'userid': user['id'] if user else None,
                                 'username': info.get('username', ''), 'product': product,
                                 'productOption': str(info.get('productOption', '0')), 'currencyCode': 'USD',
                                 'date': datetime.date.today().isoformat(), 'status': 'unpaid'})
    shipping = request.get('shippingContact', {})
    return 200, {'error': 0, 'results': {
        'shippingContact': {k: shipping.get(k, '') for k in
                            ('firstName', 'lastName', 'homeNo', 'street', 'city', 'state', 'zip', 'country')},
        'billingContact': {'phoneNumber': request.get('billingContact', {}).get('phoneNumber', '')},
        'paymentInfo': {'countryCode': 'US', 'currencyCode': 'USD', 'merchantID': 'school-stand-in',
                        'amount': float(info.get('productOption') or 0)},
        'registerInfo': info,
        'orderid': orderid}}


@route('POST', r'/api/register\.php')
def register(store, match, query, body):
    request = json.loads(body or '{}').get('results', {})
    info = request.get('registerInfo', {})
    order = next((o for o in store.data['orders'] if o['orderid'] == request.get('orderid')), None)
    if order is None or order['status'] != 'unpaid':
        return 200, {'error': 1, 'errormsg': 'No open order %s.' % request.get('orderid')}
    product = str(info.get('product', ''))
    if product != '1':
        # Paid packages need a payment this server never receives.
        return 200, {'error': 1, 'errormsg': 'Payment for order %d was not received.' % order['orderid']}
    order['product'] = product
    order['productOption'] = str(info.get('productOption', '0'))
    if order['userid'] is None:
        if find_user(store, username=info.get('username', '')):
            return 200, {'error': 1, 'errormsg': 'Username "%s" is already taken.' % info.get('username')}
        user = {'id': max([u['id'] for u in store.data['users']] + [0]) + 1, 'username': info['username'],
                'password': mmd5(info.get('password', '')), 'role': 'parent',
                'fullname': info.get('firstName', '') + ' ' + info.get('lastName', ''), 'email': info.get('email', ''),
                'product': product, 'productOption': order['productOption'], 'enrolledcourses': [],
                'profile': {f: '' for f in PROFILE_FIELDS}}
        user['profile'].update({'userName': info['username'], 'firstName': info.get('firstName', ''),
                                'lastName': info.get('lastName', ''), 'email': user['email'], 'avatarPicture': ''})
        store.data['users'].append(user)
        order['userid'] = user['id']
    else:
        user = find_user(store, id=order['userid'])
        user['product'] = product
        user['productOption'] = order['productOption']
    order['status'] = 'registered'
    return 200, {'error': 0, 'userid': user['id']}


@route('POST', r'/api/mail_forgot_password\.php')
def mail_forgot_password(store, match, query, body):
    email = query.get('email', '')
    user = find_user(store, email=email)
    if user is None:
        return 200, {'error': 1, 'errormsg': 'No account uses the email address %s.' % email}
    store.data['password_resets'].append({'userid': user['id'], 'email': user['email'],
                                          'time': datetime.datetime.now().isoformat(timespec='seconds')})
    return 200, {'error': 0}
