package com.lormelio.mx.engine;

// synthetic class
class FileCache$1 {}
