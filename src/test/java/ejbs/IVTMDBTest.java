/*
 * Tests the IVTMDB bean end to end. One embedded container and broker session is started for the
 * whole class, and the exception handler's logger is tapped so that failures the bean logs, rather
 * than throws, can be asserted. Each test sends requests through IVTStart.request and checks
 * either the reply or the next captured exception.
 */
package ejbs;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.*;
import javax.jms.*;
import javax.naming.NamingException;
import org.junit.*;

public class IVTMDBTest {
  /**
   * This is the name ExceptionHandler gives its own logger, so this handler sees its records.
   */
  static final Logger exceptionLog = Logger.getLogger("Exceptions.ExceptionHandler");
  static final LinkedBlockingQueue<Throwable> logged = new LinkedBlockingQueue<>();
  static Session s;

  @BeforeClass
  public static void start() throws JMSException {
    s = IVTStart.startContainer();
    exceptionLog.addHandler(new Handler() {
      // Only the attached throwable is kept. Tests poll it with a five-second timeout because the
      // request is consumed asynchronously.
      public void publish(LogRecord r) { logged.add(r.getThrown()); }
      public void flush() {}
      public void close() {}
    });
  }

  @Test
  public void eachRequestGetsItsOwnCorrelatedReply() throws JMSException {
    for (int i = 0; i < 2; i++) {
      Message[] r = IVTStart.request(s, null, s.createTemporaryQueue());
      assertTrue(((TextMessage) r[1]).getText().contains("IVT test response message"));
      assertEquals(DeliveryMode.NON_PERSISTENT, r[1].getJMSDeliveryMode());
      // The reply must echo this request's own message ID, so each pass of the loop checks its own
      // pair.
      assertEquals(r[0].getJMSMessageID(), r[1].getJMSCorrelationID());
    }
  }

  @Test
  public void requestWithoutReplyToIsLogged() throws Exception {
    // With a null reply-to, request returns at once without waiting for a reply.
    IVTStart.request(s, null, null);
    assertTrue(logged.poll(5, SECONDS).getMessage().contains("does not have a replyTo"));
  }

  @Test
  public void theJndiCfPropertyNamesOnlyLocalFactories() throws Exception {
    Message[] r = IVTStart.request(s, "ldap://host/cf", s.createTemporaryQueue());
    // Null means receive waited 3000 ms and got no reply.
    assertNull(r[1]);
    assertTrue(logged.poll(5, SECONDS).getMessage().contains("unsupported JNDI_CF name"));
    r = IVTStart.request(s, "java:openejb/Resource/Default JMS Connection Factory", s.createTemporaryQueue());
    assertEquals(r[0].getJMSMessageID(), r[1].getJMSCorrelationID());
    // Local too, so looked up, and not found: the lookup comes before the reply-to check.
    for (String name : new String[] {"IVTCF", "jms/a:b"}) {
      IVTStart.request(s, name, null);
      assertTrue(logged.poll(5, SECONDS) instanceof NamingException);
    }
    // A later request without JNDI_CF uses IVTCF again.
    r = IVTStart.request(s, null, s.createTemporaryQueue());
    assertEquals(r[0].getJMSMessageID(), r[1].getJMSCorrelationID());
  }
}
