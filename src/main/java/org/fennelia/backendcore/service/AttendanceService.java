package org.fennelia.backendcore.service;

import org.springframework.stereotype.Service;

/**
 * Spring bean with no behaviour yet.
 */
@Service
public class AttendanceService {
}
