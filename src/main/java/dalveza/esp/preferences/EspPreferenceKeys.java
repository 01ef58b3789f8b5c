package dalveza.esp.preferences;

/**
 * Defines the constants for all preference properties for the application.
 */
public interface EspPreferenceKeys
{
    /** maps to the server home directory preference */
    public static final String applicationHomePreferenceKey = "server.home";
    
    /** maps to the log directory preference */
    public static final String logDirectoryPreferenceKey = "log.dir";
    
    /** maps to the log level preference */
    public static final String logLevelPreferenceKey = "log.level";
    
    /** maps to the max logs preference */
    public static final String maxLogsPreferenceKey = "log.max.logs";

    /** maps to the Home directory of Admin Tools */
    public static final String adminHome = "admin.home";

    /** maps to the HTTP port JBoss is currently running on */
    public static final String currentJbossHttpPort = "jboss.http.port.current";

    /** maps to the url where Web Admin is running */
    public static final String webAdminUrl = "admin.url";
    
    /** session inactivity timeout */
    public static final String sessionInactivityTimeout = "session.inactivity.timeout";

    /** copy.esp.core.service - maps to the auto start preference for the copy.esp.core.service*/
    public static final String copyAutostart = "copy.esp.core.service.autostart";

    /** copy.esp.core.service - maps to the max backup logs for the copy.esp.core.service*/
    public static final String copyMaxBackupLogKey = "copy.esp.core.service.logging.maxBackupLogs";

    /** copy.esp.core.service - esp.service.backups - specifies whether portfolio backups are enabled */
    public static final String portfolioBackupsEnabled = "portfolio.backup.enabled";

    /** copy.esp.core.service - esp.service.backups - specifies the schedule for the automatic portfolio backup */
    public static final String portfolioBackupsSchedule = "portfolio.backup.schedule";

    /** copy.esp.core.service - esp.service.backups - specifies the directory to store the automatic backup */
    public static final String portfolioBackupDir = "portfolio.backup.dir";

    /** copy.esp.core.service - esp.service.backups - specifies the number of automatic backups to retain */
    public static final String portfolioBackupMaxBackups = "portfolio.backup.max.backups";

    /** copy.esp.core.service - esp.service.backups - specifies the last successful portfolio backup date */
    public static final String portfolioBackupsLast = "portfolio.backup.last";

    /** copy.esp.core.service - esp.service.backups - specifies the file name of the last successful portfolio backup*/
    public static final String portfolioBackupsLastFileName = "portfolio.backup.last.file";

    /** copy.esp.core.service - esp.service.backups - specifies if emailed notifications are to be sent for portfolio backups */
    public static final String portfolioBackupsNotificationsEnabled = "portfolio.backup.notifications.email";

    /** copy.esp.core.service - esp.service.backups - specifies the time, in seconds, to wait after shutting down the server during a restore and before starting the server. */
    public static final String portfolioBackupServerRestartWaitTimeInSeconds = "portfolio.backup.restart.wait-time";
    
    /** portfolio diagnostic status */
    public static final String portfolioDiagnosticStatus = "portfolio.diagnostic.status";

    /** maps to Tomcat's Home directory */
    public static final String tomcatHome = "tomcat.home";

    /** esp.real.time.invalidation */
    public static final String rtiEnabled = "rti.enabled";

    /** number of days to retain asset deleted audit events */
    public static final String assetDeletedEventRetentionDays = "asset.audit.deleted.event.retention.days";

    /** jndi referral */
    public static final String jndiReferral = "jndi.referral";
}
