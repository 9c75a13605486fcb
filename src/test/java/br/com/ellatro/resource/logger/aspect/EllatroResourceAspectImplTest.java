/*
 * Applies the aspect to this class through an AspectJ proxy and checks the captured console
 * output. The class-level Logging enables logging for echo and fail, while NoLogging on quiet
 * turns it off.
 */
package br.com.ellatro.resource.logger.aspect;

import static org.assertj.core.api.Assertions.*;

import br.com.ellatro.resource.logger.annotation.*;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.extension.*;
import org.springframework.aop.aspectj.annotation.*;
import org.springframework.boot.test.system.*;
import org.springframework.web.bind.annotation.*;

@Logging
@RestController
@ExtendWith(OutputCaptureExtension.class)
public class EllatroResourceAspectImplTest {

    @GetMapping("/echo")
    public String echo(final String text) {
        return text;
    }

    @NoLogging
    public void quiet() {}

    public void fail() throws Exception {
        throw new Exception("boom");
    }

    @Test
    void logsMarkedCalls(final CapturedOutput output) {
        var factory = new AspectJProxyFactory(this);
        factory.addAspect(EllatroResourceAspectImpl.class);
        // Calls must go through the proxy, because calls made directly on this skip the advice.
        EllatroResourceAspectImplTest proxy = factory.getProxy();
        assertThat(proxy.echo("hi")).isEqualTo("hi");
        proxy.quiet();
        assertThatThrownBy(proxy::fail).isExactlyInstanceOf(Exception.class);
        // "[GET]" comes from GetMapping's method array, "Exception: boom" comes from the error
        // line, and the missing "quiet" shows that NoLogging wins over the class-level Logging.
        assertThat(output).contains("[GET]", "[/echo] text=hi -> hi in", "Exception: boom").doesNotContain("quiet");
    }
}
