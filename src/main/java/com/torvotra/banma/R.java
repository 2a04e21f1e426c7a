package com.torvotra.banma;

public final class R {
}
