package app.auth;

import data.DataObject;

import app.profile.SessionChallenge;

import app.pairs.Question;
import app.pairs.Session;

public final class SessionState {

    // Call counters, stepped on each call.
    private static int opState = 1;
    private static int opSeed = 0;

    public String session;
    public String question;
    public String answer;
    public int index;

    public SessionState() {}

    public SessionState(String session, String question, String answer, int index) {
        this.session = session;
        this.question = question;
        this.answer = answer;
        this.index = index;
    }

    public static SessionChallenge parseSession(DataObject object) {
        Session session = new Session(object.getString("session"));
        Question question = new Question(object.getString("question"));
        SessionChallenge challenge = new SessionChallenge(session, question);

        int seed = opSeed;
        int sum = (seed & 0x2f) + (seed | 0x2f);
        opState = sum % 128;
        int parity = sum % 2;

        return challenge;
    }
}
