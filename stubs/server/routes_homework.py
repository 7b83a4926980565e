"""Stand-in for the school server's homework and exam endpoints: event sync, month calendar, answer submit, image upload/download."""
import base64
import datetime
import json
import time

from school_server import route

# store.data keys (seed_homework.json):
#   homework          [{id, date, class_name, name, locked, end_time, course_id, created_at, start_time, updated_at,
#                       type, created_time, time, games:[{type, game_category_id, id, bodies, title_cn, title_en,
#                       pagenumber, titlenumber, focus_name, focus_type}]}]
#                     created_time/time: event times (ms) of the insert and of the last change (update if they differ)
#   homework_deleted  [{id, time}]
#   homework_answers  [{homework_id, category_id, student_id, submited_time, duration, type, time,
#                       answer:[{value, correct, game_id, game_body}]}]
#   homework_comments [{homework_id, category_id, student_id, comment, time}]
#   homework_images   [{image, data, course_id, student_id, category_id, homework_id, correct, submit_time, time}]

TIME_FORMAT = '%Y-%m-%d %H:%M:%S'


def _next_time(store):
    """Event time in ms, later than every stored one so a client's cursor never skips it."""
    last = 0
    for key in ('homework', 'homework_deleted', 'homework_answers', 'homework_comments', 'homework_images'):
        for item in store.data.get(key, []):
            last = max(last, item.get('time', 0))
    return max(int(time.time() * 1000), last + 1)


def _homework_json(hw):
    return {k: hw[k] for k in ('id', 'date', 'class_name', 'name', 'locked', 'end_time', 'course_id', 'created_at',
                               'start_time', 'updated_at', 'type')}


def _game_json(game):
    g = dict(game)
    g['bodies'] = json.dumps(game['bodies'])
    return g


@route('GET', r'/api/events/time/(\d+)')
def events(store, match, query, body):
    since = int(match.group(1))
    out = []
    for hw in store.data['homework']:
        games = [_game_json(g) for g in hw['games']]
        if hw['created_time'] > since:
            out.append({'action': 'insert_homework', 'time': hw['created_time'],
                        'body': {'homework': _homework_json(hw), 'homework_game': games}})
        if hw['time'] > since and hw['time'] != hw['created_time']:
            out.append({'action': 'update_homework', 'time': hw['time'],
                        'body': {'homework': _homework_json(hw), 'homework_game': games}})
    for d in store.data['homework_deleted']:
        if d['time'] > since:
            out.append({'action': 'delete_homework', 'time': d['time'], 'body': {'homework': {'id': d['id']}}})
    for a in store.data['homework_answers']:
        if a['time'] > since:
            mark = {k: a[k] for k in ('homework_id', 'category_id', 'student_id', 'submited_time', 'duration', 'type')}
            out.append({'action': 'insert_answer', 'time': a['time'],
                        'body': {'anwers': {'mark': mark, 'answer': a['answer']}}})
    for c in store.data['homework_comments']:
        if c['time'] > since:
            marks = {k: c[k] for k in ('comment', 'student_id', 'category_id', 'homework_id')}
            out.append({'action': 'post_comment', 'time': c['time'], 'body': {'marks': marks}})
    for i in store.data['homework_images']:
        if i['time'] > since:
            out.append({'action': 'upload_image', 'time': i['time'],
                        'body': {k: i[k] for k in ('image', 'course_id', 'student_id', 'category_id', 'homework_id',
                                                   'correct', 'submit_time')}})
    out.sort(key=lambda e: e['time'])
    return 200, out


def _live(store):
    """The homework not deleted."""
    deleted = {d['id'] for d in store.data['homework_deleted']}
    return [hw for hw in store.data['homework'] if hw['id'] not in deleted]


def _category_ids(hw):
    return sorted({g['game_category_id'] for g in hw['games']})


def _is_done(store, hw, student_id):
    done = {(a['category_id']) for a in store.data['homework_answers']
            if a['homework_id'] == hw['id'] and a['student_id'] == student_id}
    cats = _category_ids(hw)
    return bool(cats) and all(c in done for c in cats)


@route('GET', r'/api/users/(\d+)/courses/(\d+)/(\d{4})/(\d{2})')
def calendar(store, match, query, body):
    user_id, course_id = int(match.group(1)), int(match.group(2))
    prefix = match.group(3) + '-' + match.group(4) + '-'
    now = datetime.datetime.now().strftime(TIME_FORMAT)
    days = {}
    for hw in _live(store):
        if hw['course_id'] != course_id or not hw['date'].startswith(prefix):
            continue
        if hw['locked'] or not (hw['start_time'] <= now <= hw['end_time']):
            status = 'locked'
        elif _is_done(store, hw, user_id):
            status = 'done'
        else:
            status = 'undo'
        days[int(hw['date'][len(prefix):])] = status
    return 200, [{'date': day, 'status': days[day]} for day in sorted(days)]


def _body_text(game):
    """The question as the app stores it beside an answer: {"0":"+5","1":"-3"}."""
    bodies = game['bodies']
    out = {}
    for i in range(len(bodies)):
        v = bodies[str(i)]
        out[str(i)] = ('+' if v >= 0 else '-') + str(abs(v))
    return json.dumps(out, separators=(',', ':'))


def _grade(store, hw, category_id, student_id, body):
    games = {g['id']: g for g in hw['games'] if g['game_category_id'] == category_id}
    if not games:
        return 404, {'error': 1, 'msg': 'no category %d in homework %d' % (category_id, hw['id'])}
    try:
        request = json.loads(body)
    except ValueError:
        return 400, {'error': 1, 'msg': 'body is not JSON'}
    answers = []
    correct = wrong = 0
    game_type = None
    for child in request.get('child', []):
        game = games.get(child.get('id'))
        if game is None:
            return 400, {'error': 1, 'msg': 'no question %s in category %d' % (child.get('id'), category_id)}
        game_type = game['type']
        value = int(child.get('answer'))
        ok = value == sum(game['bodies'][str(i)] for i in range(len(game['bodies'])))
        correct += ok
        wrong += not ok
        answers.append({'value': value, 'correct': ok, 'game_id': game['id'], 'game_body': _body_text(game)})
    submited = datetime.datetime.now().strftime(TIME_FORMAT)
    # one submission per second and category: the app keys its answer rows by this time
    while any(a['submited_time'] == submited and a['homework_id'] == hw['id'] and a['category_id'] == category_id
              and a['student_id'] == student_id for a in store.data['homework_answers']):
        time.sleep(0.2)
        submited = datetime.datetime.now().strftime(TIME_FORMAT)
    store.data['homework_answers'].append({
        'homework_id': hw['id'], 'category_id': category_id, 'student_id': student_id, 'submited_time': submited,
        'duration': int(request.get('duration', 0)), 'type': game_type or next(iter(games.values()))['type'],
        'time': _next_time(store), 'answer': answers})
    return 200, {'correct_answer': correct, 'wrong_answer': wrong, 'submited_time': submited}


@route('POST', r'/api/courses/(\d+)/users/(\d+)/date/([^/]+)/categories/(\d+)/answers')
def submit_by_date(store, match, query, body):
    course_id, user_id, date, category_id = int(match.group(1)), int(match.group(2)), match.group(3), int(match.group(4))
    for hw in _live(store):
        if hw['course_id'] == course_id and hw['date'] == date and category_id in _category_ids(hw):
            return _grade(store, hw, category_id, user_id, body)
    return 404, {'error': 1, 'msg': 'no homework on %s for course %d' % (date, course_id)}


@route('POST', r'/api/courses/(\d+)/users/(\d+)/class/([^/]+)/categories/(\d+)/answers_by_class')
def submit_by_class(store, match, query, body):
    course_id, user_id, class_name, category_id = (int(match.group(1)), int(match.group(2)), match.group(3),
                                                   int(match.group(4)))
    homework_id = int(query.get('homeworkID', '0'))
    for hw in _live(store):
        if (hw['id'] == homework_id and hw['course_id'] == course_id and hw['class_name'] == class_name
                and hw['type'] == query.get('type', 'homework')):
            return _grade(store, hw, category_id, user_id, body)
    return 404, {'error': 1, 'msg': 'no %s %d for %s in course %d' % (query.get('type'), homework_id, class_name,
                                                                     course_id)}


@route('POST', r'/api/upload_image')
def upload_image(store, match, query, body):
    try:
        request = json.loads(body)
    except ValueError:
        return 400, {'error': 1, 'msg': 'body is not JSON'}
    data = request.get('image') or ''
    if ',' in data:
        data = data.split(',', 1)[1]
    data = ''.join(data.split())  # the app's Base64.DEFAULT breaks lines every 76 characters
    try:
        base64.b64decode(data, validate=True)
    except ValueError:
        data = ''
    if not data:
        return 400, {'error': 1, 'msg': 'no image'}
    t = _next_time(store)
    path = 'uploads/%d_%d_%d_%d.jpg' % (request.get('user_id', 0), request.get('homework_id', 0),
                                        request.get('category_id', 0), t)
    store.data['homework_images'].append({
        'image': path, 'data': data, 'course_id': request.get('course_id', 0), 'student_id': request.get('user_id', 0),
        'category_id': request.get('category_id', 0), 'homework_id': request.get('homework_id', 0),
        'correct': str(request.get('correct', '')), 'submit_time': request.get('submit_time', ''), 'time': t})
    return 200, {'error': 0, 'result': path}


@route('GET', r'/(uploads/[^/]+)')
def download_image(store, match, query, body):
    for i in store.data['homework_images']:
        if i['image'] == match.group(1):
            return 200, base64.b64decode(i['data'])
    return 404, {'error': 1, 'msg': 'no image ' + match.group(1)}
