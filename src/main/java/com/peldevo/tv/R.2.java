package com.peldevo.tv;

public final class R {
}
