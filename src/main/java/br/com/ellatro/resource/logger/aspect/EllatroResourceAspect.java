/*
 * Declares the contract of an aspect that logs controller method calls: pointcut hooks, a log
 * method around a ProceedingJoinPoint, pre- and post-execution logging helpers, an exception hook
 * and serialization of values into a StringBuilder.
 */
package br.com.ellatro.resource.logger.aspect;

import jakarta.annotation.Nonnull;
import jakarta.annotation.Nullable;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.util.StopWatch;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Aspect to log controllers' method invocations.
 */
public interface EllatroResourceAspect {

    void allPublicControllerMethodsPointcut();

    void methodOrClassLoggingEnabledPointcut();

    void methodLoggingNotDisabledPointcut();

    /**
     * The result may be null.
     */
    @Nullable
    Object log(@Nonnull final ProceedingJoinPoint joinPoint);

    void logPreExecutionData(
            @Nonnull final ProceedingJoinPoint joinPoint,
            @Nullable final RequestMapping methodMapping
    );

    /**
     * Receives the timing StopWatch, the call result, the input string and the class and method
     * mappings, where the result and both mappings may be null.
     */
    void logPostExecutionData(
            @Nonnull final ProceedingJoinPoint joinPoint,
            @Nonnull final StopWatch stopWatch,
            @Nullable final Object result,
            @Nonnull final String input,
            @Nullable final RequestMapping classMapping,
            @Nullable final RequestMapping methodMapping
    );

    void onException(
            @Nonnull final JoinPoint joinPoint,
            @Nonnull final Throwable thr
    );

    /**
     * The object may be null.
     */
    void serialize(
            @Nullable final Object obj,
            @Nonnull final String name,
            @Nonnull final StringBuilder sb
    );

}
