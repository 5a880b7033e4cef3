package coldfusion.serverless;

/** Whether the engine runs as a serverless function (an AWS Lambda environment). */
public final class ServerlessUtil {
    private ServerlessUtil() {
    }

    public static boolean isLambdaEnv() {
        return System.getenv("AWS_LAMBDA_FUNCTION_NAME") != null;
    }
}
