package com.ld.sport.http.eventbus

class GameRefreshEventMessage
