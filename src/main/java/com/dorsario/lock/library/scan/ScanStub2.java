package com.dorsario.lock.library.scan;

class ScanStub2 {
}
