"""Liveness endpoint of the school server stand-in (used by tests to wait for the server)."""
from school_server import route


@route('GET', r'/ping')
def ping(store, match, query, body):
    return 200, {'error': 0, 'areas': sorted(store.data)}
