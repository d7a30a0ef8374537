package app.profile;

import app.pairs.Question;
import app.pairs.Session;

public final class SessionChallenge {

  public final Session session;
  public final Question question;

  public SessionChallenge(Session session, Question question) {
    this.session = session;
    this.question = question;
  }
}
