package app.auth;

import build.ObjectBuilder;

import data.DataObject;

import app.log.Log;

final class CredentialsSerializer {

    private CredentialsSerializer() {}

    // A Log carries no values of its own, so its record is empty.
    static DataObject serialize(Log log) {
        return ObjectBuilder.create().build();
    }
}
