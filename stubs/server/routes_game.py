"""Abacus game score records of the school server stand-in (AddScopeTask / ListScopeTask)."""
import json

from school_server import route


@route('POST', r'/api/abacus/record/postRecordAction')
def post_record(store, match, query, body):
    # The app sends a JSON body {name, score, level} (with a form Content-Type); it reads nothing back.
    try:
        record = json.loads(body or '{}')
    except ValueError:
        return 400, {'error': 1, 'errormsg': 'body is not JSON'}
    if not isinstance(record, dict) or 'name' not in record or 'score' not in record:
        return 400, {'error': 1, 'errormsg': 'name and score are required'}
    store.data['game_records'].append({'name': record['name'], 'score': int(record['score']),
                                       'level': int(record.get('level', 1))})
    return 200, {'error': 0}


@route('GET', r'/api/abacus/record/getRecordsAction')
def get_records(store, match, query, body):
    # Every stored record, best first: [{name, score}].
    records = sorted(store.data['game_records'], key=lambda r: -r['score'])
    return 200, [{'name': r['name'], 'score': r['score']} for r in records]
