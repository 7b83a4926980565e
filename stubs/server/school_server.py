#!/usr/bin/env python3
"""Stand-in for the app's school server (util/Url.java's LOGIC_BASE_URl and LOCK_BASE_URl), standard library only.

usage: school_server.py PORT [DATA_FILE]

Listens on 127.0.0.1:PORT. Its state lives in DATA_FILE (default: school_data.json beside this file), a JSON
object that each routes_*.py module of this folder fills from its own seed_*.json the first time. Every reply is
computed from that state. A routes module registers its endpoints with @route(METHOD, PATH_REGEX); a handler
gets (store, match, query, body) and returns (status, reply), the reply a JSON value or a str.
"""
import glob
import importlib.util
import json
import os
import re
import sys
import threading
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
ROUTES = []


def route(method, pattern):
    def register(handler):
        ROUTES.append((method, re.compile(pattern + r'$'), handler))
        return handler
    return register


class Store:
    """The server's state: a dict saved to the data file after every change."""

    def __init__(self, path):
        self.path = path
        self.lock = threading.RLock()
        self.data = {}
        if os.path.exists(path):
            with open(path, encoding='utf-8') as f:
                self.data = json.load(f)

    def seed(self, seed_file):
        with open(seed_file, encoding='utf-8') as f:
            for key, value in json.load(f).items():
                self.data.setdefault(key, value)

    def save(self):
        with open(self.path, 'w', encoding='utf-8') as f:
            json.dump(self.data, f, indent=1)


class Handler(BaseHTTPRequestHandler):
    store = None

    def _serve(self, method):
        url = urllib.parse.urlsplit(self.path)
        query = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length).decode('utf-8') if length else ''
        path = urllib.parse.unquote(url.path)
        for m, pattern, handler in ROUTES:
            match = pattern.match(path)
            if m == method and match:
                with self.store.lock:
                    status, reply = handler(self.store, match, query, body)
                    self.store.save()
                break
        else:
            status, reply = 404, {'error': 1, 'errormsg': 'no such endpoint: ' + method + ' ' + path}
        data = reply if isinstance(reply, bytes) else (reply if isinstance(reply, str) else json.dumps(reply)).encode('utf-8')
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        self._serve('GET')

    def do_POST(self):
        self._serve('POST')

    def log_message(self, fmt, *args):
        sys.stderr.write('school_server: ' + (fmt % args) + '\n')


def main():
    port = int(sys.argv[1])
    store = Store(sys.argv[2] if len(sys.argv) > 2 else os.path.join(HERE, 'school_data.json'))
    for module_file in sorted(glob.glob(os.path.join(HERE, 'routes_*.py'))):
        name = os.path.basename(module_file)[:-3]
        spec = importlib.util.spec_from_file_location(name, module_file)
        module = importlib.util.module_from_spec(spec)
        sys.modules[name] = module
        spec.loader.exec_module(module)
        seed = os.path.join(HERE, 'seed_' + name[len('routes_'):] + '.json')
        if os.path.exists(seed):
            store.seed(seed)
    store.save()
    Handler.store = store
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('school_server listening on 127.0.0.1:%d' % port, flush=True)
    server.serve_forever()


if __name__ == '__main__':
    sys.modules.setdefault('school_server', sys.modules['__main__'])
    main()
