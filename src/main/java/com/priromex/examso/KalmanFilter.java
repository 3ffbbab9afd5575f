package com.priromex.examso;

class KalmanFilter {

    /* Kalman filter variables */
    private double dt;           // delta time
    private double x_angle;      // The heading estimated by the Kalman filter
    private double P_angle;      // Estimate error variance
    private double Q_angle;      // Process noise variance for the heading state
    private double R_angle;      // Measurement noise variance

    /**
     * Starts with error variance 1 against noise 0.01, so early steps follow z: with dt 0.1 the
     * first step gives P 1.011 and K about 0.99.
     */
    public KalmanFilter(double dt, double x_angle) {
        this.dt = dt;
        this.x_angle = x_angle;
        this.P_angle = 1;
        this.Q_angle = .01;
        this.R_angle = .01;

    }

    // The third argument is ignored; the step size given to the constructor is used instead.
    public double getHeading(double u, double z, double dt) {  //u(k) and z(k)

        /* Step 1 */
        double x_heading = x_angle + u * this.dt;  // x(k)

        /* Step 3 */
        P_angle = P_angle + this.dt * (this.dt * P_angle + Q_angle);

        /* Step 4 */
        double S = P_angle + R_angle;   // S = C(k) * P(k) * C(k)'  +  R(k)        // C=1
        /* Step 5 */
        double K = P_angle / S;

        /* Step 6 */
        double y = z - x_heading;  // y = z(k) - x^(k) // C=1
        /* Step 7 */
        x_angle = x_heading + K * y;

        /* Step 8 */
        P_angle = (1 - K) * P_angle;

        // Prints on every call, so each filter step writes to standard output.
        System.out.println("Heading: " + x_angle + " K: " + K);
        return x_angle;
    }
}
