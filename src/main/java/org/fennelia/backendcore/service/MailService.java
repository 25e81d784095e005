/*
 * Sends plain-text mail from a configured sender address through Spring's JavaMailSender; its one
 * method sends a password reset code.
 */
package org.fennelia.backendcore.service;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.stereotype.Service;

/**
 * System mail sent through the application's own SMTP server (spring.mail.*).
 */
@Service
public class MailService {

    private final JavaMailSender mailSender;
    private final String from;

    /**
     * app.mail.from falls back to no-reply@localhost when it is not set.
     */
    public MailService(JavaMailSender mailSender, @Value("${app.mail.from:no-reply@localhost}") String from) {
        this.mailSender = mailSender;
        this.from = from;
    }

    public void sendOtpEmail(String to, String otp) {
        SimpleMailMessage message = new SimpleMailMessage();
        message.setFrom(from);
        message.setTo(to);
        message.setSubject("Your password reset code");
        // The text promises a 15-minute life, but this class neither sets nor checks any expiry.
        message.setText("Your password reset code is " + otp + ". It expires in 15 minutes.");
        // Sends synchronously, so a MailException from the sender reaches the caller.
        mailSender.send(message);
    }
}
