/*
 * Logs public method calls on RestController classes when Logging is on the method or its class
 * and NoLogging is on neither. The around advice builds the argument text, logs the HTTP method
 * and signature, times the call with a StopWatch and then logs the paths, arguments, result and
 * elapsed time. If the call throws, the second line is skipped and the after-throwing advice logs
 * the throwable at error level.
 */
package br.com.ellatro.resource.logger.aspect;

import static org.springframework.core.annotation.AnnotatedElementUtils.*;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.aspectj.lang.*;
import org.aspectj.lang.annotation.*;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.helpers.*;
import org.springframework.util.*;
import org.springframework.web.bind.annotation.*;

@Slf4j
@Aspect
public class EllatroResourceAspectImpl implements EllatroResourceAspect {

    private static final String PACKAGE = "br.com.ellatro.resource.logger.annotation.";
    /**
     * Both advices use this one expression, so a call is logged on error only when it would also
     * be logged on success.
     */
    private static final String LOGGED = "allPublicControllerMethodsPointcut() && methodOrClassLoggingEnabledPointcut() && methodLoggingNotDisabledPointcut()";

    @Pointcut("execution(public * (@org.springframework.web.bind.annotation.RestController *).*(..))")
    public void allPublicControllerMethodsPointcut() {}

    @Pointcut("@annotation(" + PACKAGE + "Logging) || @within(" + PACKAGE + "Logging)")
    public void methodOrClassLoggingEnabledPointcut() {}

    @Pointcut("!@annotation(" + PACKAGE + "NoLogging) && !@within(" + PACKAGE + "NoLogging)")
    public void methodLoggingNotDisabledPointcut() {}

    @SneakyThrows
    @Around(LOGGED)
    public Object log(final ProceedingJoinPoint joinPoint) {
        var signature = (MethodSignature) joinPoint.getSignature();
        // A merged lookup also finds RequestMapping through composed annotations such as
        // GetMapping; when there is none the result is null and the log lines print an empty
        // string.
        var methodMapping = findMergedAnnotation(signature.getMethod(), RequestMapping.class);
        var input = new StringBuilder();
        // Arguments and parameter names are paired by index, so both arrays must be in declaration
        // order.
        for (int i = 0; i < joinPoint.getArgs().length; i++) {
            serialize(joinPoint.getArgs()[i], signature.getParameterNames()[i], input);
        }
        logPreExecutionData(joinPoint, methodMapping);
        var stopWatch = new StopWatch();
        stopWatch.start();
        // SneakyThrows lets any Throwable from the call pass out unchanged, so the after-throwing
        // advice and the caller see the original exception.
        var result = joinPoint.proceed();
        stopWatch.stop();
        logPostExecutionData(joinPoint, stopWatch, result, input.toString(),
                findMergedAnnotation(signature.getDeclaringType(), RequestMapping.class), methodMapping);
        return result;
    }

    public void logPreExecutionData(final ProceedingJoinPoint joinPoint, final RequestMapping methodMapping) {
        log.info("{} {}", methodMapping == null ? "" : methodMapping.method(), joinPoint.getSignature());
    }

    public void logPostExecutionData(final ProceedingJoinPoint joinPoint, final StopWatch stopWatch, final Object result,
            final String input, final RequestMapping classMapping, final RequestMapping methodMapping) {
        // path() is an array and prints in brackets, so a method mapped to /echo with argument
        // text=hi returning hi gives "[/echo] text=hi -> hi in 3 ms".
        log.info("{} {}{}{} -> {} in {} ms", joinPoint.getSignature(),
                classMapping == null ? "" : classMapping.path(), methodMapping == null ? "" : methodMapping.path(),
                input, result, stopWatch.getTotalTimeMillis());
    }

    @AfterThrowing(pointcut = LOGGED, throwing = "thr")
    public void onException(final JoinPoint joinPoint, final Throwable thr) {
        log.error("{} in {}", thr, joinPoint.getSignature());
    }

    public void serialize(final Object obj, final String name, final StringBuilder sb) {
        // For name "text" and value "hi" this appends " text=hi"; the leading space separates each
        // argument from the one before it.
        sb.append(MessageFormatter.format(" {}={}", name, obj).getMessage());
    }
}
